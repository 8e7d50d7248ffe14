/*
 * Turns the fragment's videoArray into MediaDetails items off the main thread, then on completion
 * hides the progress bar, shows the item count in the title and installs a VideoAdapter on the
 * fragment's RecyclerView.
 */
package app.ads;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListLoadTask extends AsyncTask {
	public final VideoListFragment fragment;


	public ListLoadTask(VideoListFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public Object doInBackground(Object[] params) {
		ArrayList items = new ArrayList();
		
		// A null array yields an empty list, so the title still reports a count of 0.
		JSONArray jsonArray = this.fragment.videoArray;
		if (jsonArray != null) {
			try {
				int len = jsonArray.length();
				for (int i = 0; i < len; ++i) {
					MediaDetails mediaDetails = new MediaDetails();
					JSONObject json = jsonArray.getJSONObject(i);
					mediaDetails.json = json;
					mediaDetails.duration = json.optString("duration");
					mediaDetails.thumb = json.optString("thumb");
					items.add(mediaDetails);
				}
			} catch (JSONException e) {
				// A malformed element ends the loop but keeps everything parsed before it, so a
				// failure at index 3 still lists three videos.
				Log.i("=========ERROR===>", e.getMessage());
			}
		}

		return items;
	}

	@Override
	public void onPostExecute(Object result) {
		ArrayList items = (ArrayList) result;
		super.onPostExecute(items);

		// The UI is left untouched when fragment.A is set, and the built items are discarded.
		if (!this.fragment.A) {
			this.fragment.progressBar.setVisibility(View.GONE);
			this.fragment.titleView.setText(new StringBuilder().append("Downloadable Videos: ").append(items.size()).toString());

			VideoAdapter videoAdapter = new VideoAdapter(this.fragment.j(), items, this.fragment.s);
			this.fragment.recyclerView.setAdapter(videoAdapter);
		}
	}
}

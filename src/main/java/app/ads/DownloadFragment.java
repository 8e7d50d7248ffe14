/*
 * Presents one video for download: setVideoInfo copies a JSON description into mediaInfo, C
 * inflates the layout and binds the views, and z wires everything up. z adds a rectangle banner
 * through the shared AdManager, gives the download button a handler that starts a DownloadTask
 * from the JSON, optionally shows a second button that hands the JSON to a script in the
 * activity's WebView, and loads the thumbnail and duration. z reads the views C assigns and the
 * JSON setVideoInfo stored, so both must have run first. D, G and H destroy, pause and resume the
 * banner.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import app.download.DownloadTask;

import brivelin.app.lee.R;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFragment extends Fragment  {

	public static final int DEFAULT_INDEX = 0;

	/**
	 * Created in the constructor so setVideoInfo can fill it before any view exists.
	 */
	public MediaInfo mediaInfo;
	public Button downloadButton;
	public Button secondaryButton;
	public ImageView thumbView;
	public TextView durationView;

	/**
	 * Null when no AdManager is set or createBanner returned null, which is why every method using
	 * it checks first.
	 */
	public AdView adView;
	public RelativeLayout adsContainer;


	public DownloadFragment() {
		mediaInfo = new MediaInfo();
	}


	@Override
	public void D() {
		if (adView != null) {
			adView.destroy();
		}

		super.D();
	}

	@Override
	public void G() {
		if (adView != null) {
			adView.pause();
		}
		super.G();
	}

	@Override
	public void H() {
		// Here the superclass runs first and the banner resumes after, the reverse of G, which
		// pauses the banner before calling super.G().
		super.H();
		if (adView != null) {
			adView.resume();
		}
	}


	@Override
	public void z(Bundle savedInstanceState) {
		super.z(savedInstanceState);

		// Ad setup is skipped entirely while DownloadState.adManager is unset; attachActivity
		// still runs when the banner itself could not be created.
		AdManager manager = DownloadState.adManager;
		if (manager != null) {
			adView = AdManager.createBanner(j(), "rectangle", manager);
			if (adView != null) {
				AdManager.attachBanner(j(), adsContainer, "rectangle", adView);
			}
			manager.attachActivity(e());
		}

		// A true bundle_no_vid_list flag logs a download-button event; the cast requires the host
		// activity to be a WvqwertActivityQw.
		Bundle bundle = g_4;
		if (bundle != null) {
			if (bundle.getBoolean("bundle_no_vid_list", false)) {
				Analytics.DL_BTN_CLICK((WvqwertActivityQw) e());
			}
		}

		// Captured once here: both click handlers use this snapshot, so a later setVideoInfo call
		// does not change what they send until z runs again.
		JSONObject json = mediaInfo.json;

		downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (json != null) {
					// optString with a null fallback yields null only when the key is absent,
					// which is treated as nothing to download.
					String videoUrl = json.optString("videoURL", null);
					if (videoUrl == null) {
						AppUtils.showAlert(j(),
								"Error",
								"No Available Video To Download"
						);
						return;
					}

					try {
						// name is required, since getString throws when it is missing and control
						// lands in the catch below; extra and from are optional and may be null.
						String name = json.getString("name");
						String extra = json.optString("extra", null);
						String from = json.optString("from", null);

						// from is passed in the cookies slot and extra in the headers slot of
						// startDownload.
						startDownload(j(), name, videoUrl, from, extra);
					} catch (JSONException e) {
						AppUtils.showAlert(j(), "Error", "Name is missin");
					}
				} else {
					AppUtils.showAlert(j(), "Error", "JSON string is missing");
				}
			}
		});

		// Unless DownloadState.pair is set, the second button keeps its layout-defined visibility;
		// otherwise pair.name becomes its label.
		StringPair pair = DownloadState.pair;
		if (pair != null) {
			secondaryButton.setText(pair.name);
			secondaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					WvqwertActivityQw activity = (WvqwertActivityQw) e();
					WebView webView = activity != null ? activity.webView : null;

					if (webView != null && json != null) {
						// The JSON is not inlined into the script: it is parked in
						// Analytics.DATA_HOLDER under a random key, and only that key, wrapped in
						// double quotes, replaces the <|max_replace|> placeholder, so a tag 0.42
						// reaches the script as the string literal "0.42".
						String tag = String.valueOf(Math.random());
						Analytics.DATA_HOLDER.put(tag, json.toString());

						String quotedTag = "\"" + tag + "\"";
						// Pattern.quote makes the placeholder match literally, since the pipe
						// characters would otherwise act as regex alternation.
						webView.loadUrl("javascript:" + DownloadState.pair.value.replaceAll(Pattern.quote("<|max_replace|>"), quotedTag));
					} else {
						AppUtils.showAlert(j(),
								"Message",
								"Either Webview or JSON string is missing");
					}
				}
			});
		}

		// Cleared first so an image from an earlier setup is not left showing when no new load
		// starts.
		thumbView.setImageDrawable(null);

		if (mediaInfo.thumb != null) {
			// The thumbnail is requested at the vlist_img_max dimension, in pixels.
			int size = r().getDimensionPixelSize(R.dimen.vlist_img_max);
			f.b.a.r.p glideMgr = f.b.a.c.c(j());
			e.i.b.c.l(j(), "You cannot start a load on a fragment before it is attached or after it is destroyed");

			// off the main thread the request is bound to the application context
			if (f.b.a.w.k.h()) {
				((AppComponent) glideMgr.c(j().getApplicationContext()))
						.p()
						.clone()
						.P()
						.W(size)
						.V(mediaInfo.thumb)
						.R(f.b.a.q.v.k.a_4)
						.J(thumbView);
			} else {
				if (e() != null) {
					glideMgr.h.a(e());
				}
				e.m.a.j fragmentManager = i();
				((AppComponent) glideMgr.h(j(), fragmentManager, this, fragVisible())).p().clone().P().W(size).V(mediaInfo.thumb).R(f.b.a.q.v.k.a_4).J(thumbView);
			}
		}

		// Shows an empty string when the JSON had no duration, because setVideoInfo uses optString
		// without a fallback.
		durationView.setText(mediaInfo.duration);
	}


	/**
	 * Combines the fragment's own state fields with whether view F is attached to a window and
	 * VISIBLE; the main-thread thumbnail request passes this flag to glideMgr.h.
	 */
	private boolean fragVisible() {
		return this.t != null && this.l && !this.z && this.F != null && this.F.getWindowToken() != null && this.F.getVisibility() == View.VISIBLE;
	}


	/**
	 * Constructing the DownloadTask is the whole action and the instance is not kept; note the
	 * constructor takes headers before cookies, the reverse of this method's parameters.
	 */
	public static void startDownload(Context context, String name, String videoUrl, String cookies, String headers) {
		new DownloadTask(context, name, Uri.parse(videoUrl), headers, cookies);
	}


	@Override
	public View C(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		// Inflated without attaching to group; the fields bound here stay null until this runs,
		// and z dereferences them.
		View view = inflater.inflate(R.layout.instafb_fragment_download_qw, group, false);

		downloadButton = view.findViewById(R.id.act_dls_btn1);
		secondaryButton = view.findViewById(R.id.act_dls_btn2);
		thumbView = view.findViewById(R.id.act_dls_thumb);
		durationView = view.findViewById(R.id.act_dls_duration);
		adsContainer = view.findViewById(R.id.ads_container);

		return view;
	}


	/**
	 * A missing duration or thumb becomes an empty string rather than null; the JSON object itself
	 * is kept for the click handlers.
	 */
	public void setVideoInfo(JSONObject json) {
		mediaInfo.json = json;
		mediaInfo.duration = json.optString("duration");
		mediaInfo.thumb = json.optString("thumb");
		json.optString("videoID");
		json.optString("videoURL");
	}

}

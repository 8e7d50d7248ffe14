/*
 * Screen that inflates instafb_download_from_fb; z additionally stretches MainActivity's
 * fragmentContainer to MATCH_PARENT height.
 */
package app.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;

public class DownloadFromFbFragment extends Fragment {

	@Override
	public void z(Bundle savedInstanceState) {
		super.z(savedInstanceState);
		// The cast throws ClassCastException unless the fragment is hosted by MainActivity; only
		// the container's height parameter is changed.
		MainActivity act = (MainActivity) e();
		act.fragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
	}


	@Override
	public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.instafb_download_from_fb, container, false);
	}
}

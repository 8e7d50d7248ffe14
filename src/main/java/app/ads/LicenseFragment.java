/*
 * Shows one license text. C inflates the layout and keeps its title view and web view. z needs
 * those views: it reads a title and a view id from the Bundle in g_4 and loads the matching text
 * file from the app's assets into the web view. The nested SettingsListFragment inflates the
 * settings list layout and stretches the settings activity's fragment container to full height.
 */
package app.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import brivelin.app.lee.InstafbAppSettingsActivityQw;
import brivelin.app.lee.R;

public class LicenseFragment extends Fragment {
	
	public TextView title;

	public WebView webView;

	@Override
	public View C(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		View view = layoutInflater.inflate(
			R.layout.instafb_app_settings_fragment_qw, container, false
		);
		title = (TextView) view.findViewById(R.id.app_settings_frag_title);
		webView = (WebView) view.findViewById(R.id.app_settings_frag_webview);
		return view;
	}
	
	@Override
	public void z(Bundle savedInstanceState) {
		super.z(savedInstanceState);
		// The Bundle must carry bundle_title and bundle_view_id. A missing id reads as 0 and
		// matches none of the cases.
		Bundle args = g_4;
		title.setText(args.getString("bundle_title"));
		String url = "file:///android_asset/";
		// The view id picks the asset file. An id not listed leaves the URL at the bare asset
		// root, which is then loaded as it stands.
		switch (args.getInt("bundle_view_id")) {
			case R.id.licence_glide: url+="glide_license.txt"; break;
			case R.id.license_exo_player: url+="exo_player_license.txt"; break;
			case R.id.license_ffmpeg: url+="ffmpeg_license.txt"; break;
			case R.id.license_ffmped_mediar: url+="ffmpeg_mediar_license.txt"; break;
			case R.id.license_ffmpeg_android: url+="ffmpeg_android_license.txt"; break;
			case R.id.license_image_sampling: url+="image_sampling_license.txt"; break;
		}
		webView.loadUrl(url);
	}
	
	public static class SettingsListFragment extends Fragment {
		@Override
		public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.instafb_app_settings_fragment_list_qw, container, false);
		}
		@Override
		public void z(Bundle savedInstanceState) {
			super.z(savedInstanceState);
			// The object returned by e() must be the settings activity, or this cast throws.
			View view = ((InstafbAppSettingsActivityQw)e()).fragmentContainer;
			view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}
}

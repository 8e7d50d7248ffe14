/*
 * Describes one settings row: the constructor picks an icon, a title and a subtitle from the type
 * constant. Some subtitles come from live state: the save location, the media auto-play setting,
 * the app version and the reward points. The MEDIA_INBUILT_PLAYER case also fills in the static
 * mediaAutoPlay flag shared with FileqwertFolderActivityQw.
 */
package app.ads;

import android.content.Context;

import app.download.util.DownloadHelper;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

public class SettingsItem {
	
	/**
	 * Type codes 1 to 8. SettingsAdapter's click switch compares them by value, so each must stay
	 * distinct.
	 */
	public static final int ABOUT = 6;
	public static final int DOWNLOAD_SETTINGS = 1;
	public static final int SAVE_LOCATION = 2;
	public static final int MEDIA_INBUILT_PLAYER = 3;
	public static final int LICENSING = 4;
	public static final int PRIVACY = 5;
	public static final int CLEAN_CACHE = 7;
	public static final int REWARDS = 8;

	public int type;
	public int iconRes;
	public String title;
	public String subtitle;
	/**
	 * A type not listed leaves iconRes at 0 and both title and subtitle null.
	 */
	public SettingsItem(Context act, int type) {
		this.type = type;
		switch (type) {
			case DOWNLOAD_SETTINGS: {
				iconRes = R.drawable.app_ic_settings_dl;
				title = "Download Settings";
				subtitle = "Tweaks download speed settings";
			} break;
			case SAVE_LOCATION: {
				iconRes = R.drawable.app_ic_settings_folder;
				title = "Download Save Location";
				subtitle = MainActivity.getSaveLocation(act);
			} break;
			case MEDIA_INBUILT_PLAYER: {
				iconRes = R.drawable.app_ic_settings_media_d;
				title = "Use In-Built Player To View Media Files";
				// -1 means not loaded yet. The stored sp_media_auto value is read, and if that is
				// also -1 the flag becomes 1, shown as Yes. Any value other than 1 shows No.
				if (FileqwertFolderActivityQw.mediaAutoPlay == -1) FileqwertFolderActivityQw.mediaAutoPlay = DownloadHelper.intPref(act, "sp_media_auto", -1);
				if (FileqwertFolderActivityQw.mediaAutoPlay == -1) FileqwertFolderActivityQw.mediaAutoPlay = 1;
				subtitle = FileqwertFolderActivityQw.mediaAutoPlay == 1 ? "Yes" : "No";
			} break;
			case LICENSING: {
				iconRes = R.drawable.app_ic_settings_extension;
				title = "Open Source Libraries";
				subtitle = "Licenses of various libraries used in this app.";
			} break;
			case PRIVACY: {
				iconRes = R.drawable.app_ic_settings_privacy;
				title = "Privacy Policy";
				subtitle = "Click here to read our privacy policy";
			} break;
			case ABOUT: {
				iconRes = R.drawable.app_ic_settings_about;
				title = "About";
				// Falls back to a fixed version string when AppUtils.appVersion is null.
				String ver = AppUtils.appVersion != null ? AppUtils.appVersion : "5.0.49";
				subtitle = act.getString(R.string.app_name)+" v"+ver;
			} break;
			case CLEAN_CACHE: {
				iconRes = R.drawable.ic_clear_cache;
				title = "Free Up Space";
				subtitle = "Clear caches and free up space";
			} break;
			case REWARDS: {
				iconRes = R.drawable.ic_reward;
				title = "My Rewards";
				// Same parsing as the rewards dialog: the number before the first underscore,
				// clamped at 0.
				int points = Integer.valueOf(AdManager.getRewardInfo(act).split("_")[0]);
				if (points < 0) points = 0;
				subtitle = "Rewards Collected : "+points;
			} break;
		}
	}
}

/*
 * Backs the settings list. The constructor builds seven SettingsItem rows in a fixed order, and h,
 * a and g inflate, count and fill the rows from that array. Each row's ViewHolder routes a click
 * by the item's type. Clicks hand the privacy page to an ACTION_VIEW intent, or open the
 * save-location picker, the slow-speed dialog, the media-player toggle, the rewards dialog or the
 * cache cleaner. updateSubtitle changes a row's subtitle found by type rather than by position.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadManager;
import app.download.util.DownloadHelper;
import app.files.task.DownloadDialog;
import app.files.task.FileOpener;

import e.b.c.g_2;

import brivelin.app.lee.InstafbAppSettingsActivityQw;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.util.regex.Pattern;

public class SettingsAdapter extends RecyclerView.e_2 {
	
	/**
	 * The array index is the list position, so the order set in the constructor is the display
	 * order: cache first, About last.
	 */
	public SettingsItem[] items = new SettingsItem[7];
	public InstafbAppSettingsActivityQw activity;
	
	public SettingsAdapter(InstafbAppSettingsActivityQw act) {
		activity = act;
		SettingsItem settings = new SettingsItem(act, SettingsItem.DOWNLOAD_SETTINGS);
		SettingsItem saveLocation = new SettingsItem(act, SettingsItem.SAVE_LOCATION);
		SettingsItem mediaPlayer = new SettingsItem(act, SettingsItem.MEDIA_INBUILT_PLAYER);
		SettingsItem privacy = new SettingsItem(act, SettingsItem.PRIVACY);
		SettingsItem about = new SettingsItem(act, SettingsItem.ABOUT);
		SettingsItem cache = new SettingsItem(act, SettingsItem.CLEAN_CACHE);
		SettingsItem rewards = new SettingsItem(act, SettingsItem.REWARDS);
		items[0] = cache;
		items[1] = rewards;
		items[2] = settings;
		items[3] = saveLocation;
		items[4] = mediaPlayer;
		items[5] = privacy;
		items[6] = about;
	}
	
	/**
	 * Looks the row up by type, so callers need not know the order. An unknown type shows an error
	 * alert instead of updating.
	 */
	public void updateSubtitle(String text, int type) {
		int pos = findPosition(type);
		if (pos < 0) AppUtils.showAlert(activity, "Error", "Invalid item position");
		else {
			items[pos].subtitle = text;
			d(pos);
		}
	}

	/**
	 * Linear search that returns the first index whose item has this type, or -1. LICENSING, for
	 * instance, has no row and returns -1.
	 */
	public int findPosition(int type) {
		int count = items.length;
		for (int i = 0; i < count; i++) if (items[i].type == type) return i;
		return -1;
	}

	@Override
	public RecyclerView.b0 h(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.instafb_app_settings_rv_qw, parent, false);
		return new ViewHolder(view, this);
	}

	/**
	 * Always 7, the fixed length of items.
	 */
	@Override
	public int a() {
		return items.length;
	}

	/**
	 * Copies the icon, title and subtitle from the item at this position. A subtitle changed by
	 * updateSubtitle appears the next time the row is filled here.
	 */
	@Override
	public void g(RecyclerView.b0 holder, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		SettingsItem item = items[position];
		viewHolder.icon.setImageResource(item.iconRes);
		viewHolder.title.setText(item.title);
		viewHolder.subtitle.setText(item.subtitle);
	}
	
	/**
	 * Keeps the adapter so that a click can reach both the activity and the items array.
	 */
	public static class ViewHolder extends RecyclerView.b0 implements View.OnClickListener {

		public SettingsAdapter adapter;
		public ImageView icon;
		public TextView title;
		public TextView subtitle;
		
		public ViewHolder(View itemView, SettingsAdapter ad) {
			super(itemView);
			adapter = ad;
			itemView.setOnClickListener(this);
			icon = (ImageView) itemView.findViewById(R.id.app_settings_rv_icon);
			title = (TextView) itemView.findViewById(R.id.app_settings_rv_title);
			subtitle = (TextView) itemView.findViewById(R.id.app_settings_rv_text);
		}
		
		@Override
		public void onClick(View view) {
			InstafbAppSettingsActivityQw activity = adapter.activity;
			// The item's type, not its position, decides the action below.
			int type = adapter.items[e()].type;
			switch (type) {
				case SettingsItem.PRIVACY: {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://policy.example/static/hd_downloader_privacy.html"));
					activity.startActivity(intent);
				} break;
				case SettingsItem.LICENSING: {
					e.m.a.k manager = (e.m.a.k) activity.l();
					e.m.a.a transaction = new e.m.a.a(manager);
					Fragment fragment = new LicenseFragment.SettingsListFragment();
					transaction.b(R.id.app_settings_fragment, fragment);
					transaction.d(null);
					transaction.e();
				} break;
				case SettingsItem.SAVE_LOCATION: {
					// -1 from findActiveDownloadId means no download is running. Any other id
					// blocks the change.
					long activeId = DownloadManager.findActiveDownloadId();
					if (activeId != -1) {
						AppUtils.showAlert(activity, "Message", "You can't change the download destination path "+"while some downloads are still ongoing.");
						return;
					}
					// Storage roots are loaded into the static storageListPath only while it is
					// null, and are reused on later clicks.
					if (FileqwertFolderActivityQw.storageListPath == null) FileOpener.loadStorageRoots(activity);
					DownloadDialog dialog = new DownloadDialog(activity, null);
					dialog.show(FileqwertFolderActivityQw.storageListPath, null, "Save to:");
				} break;
				case SettingsItem.DOWNLOAD_SETTINGS: {
					DownloadHelper.showSlowSpeedDialog(activity);
				} break;
				case SettingsItem.MEDIA_INBUILT_PLAYER: {
					InstafbAppSettingsActivityQw act = adapter.activity;
					LayoutInflater inflater = LayoutInflater.from(act);
					View mediaLayout = inflater.inflate(R.layout.instafb_app_settings_media_dia_qw, null);
					CheckBox box = (CheckBox) mediaLayout.findViewById(R.id.app_settings_media_radio);
					box.toggle();
					// The box reflects the shared mediaAutoPlay value and is checked only when
					// that value equals 1.
					box.setChecked(FileqwertFolderActivityQw.mediaAutoPlay == 1);
					g_2.a builder = new g_2.a(act).setView(mediaLayout);
					DismissClickListener listener = new DismissClickListener();
					AlertController.b b = builder.a;
					b.i = "Cancel";
					b.j = listener;
					// Confirm goes to AutoDownloadClickListener with the adapter, the box and the
					// activity; Cancel goes to DismissClickListener.
					DialogInterface.OnClickListener confirmListener = new AutoDownloadClickListener(adapter, box, act);
					b.g = "Confirm";
					b.h = confirmListener;
					g_2 dialog = builder.create();
					dialog.show();
				} break;
				case SettingsItem.REWARDS: {
					Context context = view.getContext();
					SettingsAdapter adapter1 = adapter;
					// Both reward settings must be known, with neither equal to -1. Otherwise only
					// a not-available alert is shown.
					if (DownloadState.rewardDuration != -1 && DownloadState.rewardMilestone != -1) {
						String str = AdManager.getRewardInfo(context);
						// The points are the text before the first underscore in getRewardInfo's
						// string, for example 12 from "12_…". A negative value such as -3 is shown
						// as 0. A non-numeric first part makes Integer.valueOf throw
						// NumberFormatException.
						int spent = Integer.valueOf(str.split(Pattern.quote("_"))[0]);
						if (spent < 0) spent = 0;
						LayoutInflater inflater = LayoutInflater.from(context);
						View v = inflater.inflate(R.layout.instafb_reward, null);
						String t = "Total Rewards Accumulated : "+spent;
						TextView tv = (TextView) v.findViewById(R.id.reward_text);
						tv.setText(t);
						// Minutes are rewardDuration / 60000 with integer division: 1800000 ms gives
						// "30 mins", and 90000 ms gives "1 mins".
						t = "What is a reward point?\n"+
							"Everytime you watch a rewarded ads till to the end, you earn 1 reward point. You can use these reward points to remove ads.\n\n"+
							DownloadState.rewardMilestone+" points = "+(DownloadState.rewardDuration / (1000*60))+" mins ads free"+
						"\n\nClick REDEEM button to redeem your reward points now.";
						tv = (TextView) v.findViewById(R.id.reward_details);
						tv.setText(t);
						g_2.a builder = new g_2.a(context).setView(v);
						// RedeemClickListener receives the clamped point count together with the
						// adapter.
						RedeemClickListener trial = new RedeemClickListener(spent, context, adapter1);
						AlertController.b c = builder.a;
						c.g = "Redeem";
						c.h = trial;
						DismissClickListener dl = new DismissClickListener();
						c.i = "Cancel";
						c.j = dl;
						g_2 sd = builder.create();
						sd.show();
					} else {
						AppUtils.showAlert(context, "ALERT", "This feature not available at the moment.");
					}
				} break;
				case SettingsItem.CLEAN_CACHE: {
					LayoutInflater inflater = LayoutInflater.from(activity);
					View layout = inflater.inflate(R.layout.instafb_clear_cache_qw, null);
					CancelDialogListener listener = new CancelDialogListener();
					// The positive button gets no listener here. CleanCacheDialogListener attaches
					// the cleaning action once the dialog is shown and the button exists.
					final AlertDialog dialog = new AlertDialog.Builder(activity)
						.setView(layout)
						.setPositiveButton("Clean up", null)
						.setNegativeButton("Cancel", listener)
						.create();
					dialog.setOnShowListener(new CleanCacheDialogListener(dialog, layout));
					dialog.show();
					// Starts in measure mode right away. The size shown, and the one kept as
					// the view tag, then exists before the user can clean.
					CacheCleaner.cleanCache(dialog, layout, CacheCleaner.MEASURE_USAGE);
				} break;
			}
		}
	}
}

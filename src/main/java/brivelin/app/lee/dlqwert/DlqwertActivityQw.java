/*
 * Screen that lists downloads in a RecyclerView, with toolbar menu actions, and with rv_popup
 * handling clicks for the row held in popupTarget according to the clicked view's id. onCreate
 * caches the accent colour, attaches a banner ad when an ad manager is registered, and passes the
 * requested download id to LoadDownloadTask on the thread pool. Actions read and change the static
 * maps in DownloadManager (downloads keyed by id, activeJobs for running downloaders) and then
 * update the adapter rows to match. Back and Home first clear any multi-selection and leave the
 * screen only when nothing was selected. The banner is paused, resumed and destroyed along with
 * the activity.
 */
package brivelin.app.lee.dlqwert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import e.b.c.h;
import e.b.c.q;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.ConnectionSettings;
import app.download.CancelListener;
import app.download.DownloadAdapter;
import app.download.DownloadDialogs;
import app.download.DownloadItem;
import app.download.DownloadManager;
import app.download.DownloadNotification;
import app.download.DownloadPaths;
import app.download.DownloadState;
import app.download.DownloadUtils;
import app.download.FxdlDownloader;
import app.download.InfoAdapter;
import app.download.LoadDownloadTask;
import app.download.PopupTarget;
import app.download.util.DownloadHelper;

import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DlqwertActivityQw extends h {
    public AdView adView;
    public DownloadAdapter adapter;
    public boolean isActive;
    public Menu menu;
    /**
     * Row position and popup dialog for the next rv_popup call. rv_popup resets it to null after
     * every call, so a second click without a new target does nothing.
     */
    public PopupTarget popupTarget;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * Static, so every instance shares it; onDestroy sets it to null.
     */
    public static Handler handler;

    @Override
    public void onBackPressed() {
        // The first Back press only clears a multi-selection; the activity closes on a press made
        // with nothing selected.
        if (!clearSelection()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cached in a static field and filled only while it is still null. It holds the colour int
        // in hex with the first two digits dropped, so an eight-digit value such as ff3f51b5
        // becomes 3f51b5.
        if (DownloadManager.accentColorHex == null) {
            DownloadManager.accentColorHex = Integer.toHexString(e.i.c.a.b(this, R.color.colorPrimary)).substring(2);
        }
        this.isActive = true;
        // Defaults to -1 when the launching intent carries no id; the value goes to
        // LoadDownloadTask at the end of onCreate.
        long dlId = getIntent().getLongExtra("intent_dl_id", -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlqwert_activity_qw);
        AdManager adManager = app.ads.DownloadState.adManager;
        // Ads are skipped entirely when no manager is registered. attachActivity runs even if no
        // banner was created.
        if (adManager != null) {
            this.adView = AdManager.createBanner(this, "smart", adManager);
            if (this.adView != null) {
                AdManager.attachBanner(this, (RelativeLayout) findViewById(R.id.ads_container), "smart", this.adView);
            }
            adManager.attachActivity(this);
        }
        this.progressBar = findViewById(R.id.fxdl_dl_progress);
        this.recyclerView = findViewById(R.id.fxdl_dl_rv);
        this.recyclerView.getItemAnimator().f_4 = 0;
        u((Toolbar) findViewById(R.id.fxdl_dl_toolbar));
        q().m(true);

        // Runs on the shared thread pool executor instead of AsyncTask's default serial executor,
        // so it does not wait behind other AsyncTasks.
        new LoadDownloadTask(this, dlId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home behaves like Back: it clears a selection first and finishes only when none existed.
        if (id == android.R.id.home) {
            if (!clearSelection()) {
                finish();
            }
        } else if (id != R.id.fxdl_slow_speed_dia) {
            switch (id) {
                case R.id.fxdl_act_menu_clear:
                    // Walks from the last row down so that removeAt does not shift rows not yet
                    // visited; with rows 0 to 4, removing row 3 leaves rows 0 to 2 in place for
                    // the remaining steps.
                    int i = this.adapter.size() - 1;
                    while (i > -1) {
                        long itemId = this.adapter.get(i).downloadId;
                        DownloadState state = DownloadManager.downloads.get(itemId);
                        // Only rows whose state exists and has a subtitle are cleared, subtitle
                        // being the file path the open action uses. Each one is dropped from
                        // DownloadManager.downloads and from the adapter, and its notification is
                        // cancelled.
                        if (!(state == null || state.subtitle == null)) {
                            DownloadManager.downloads.remove(itemId);
                            this.adapter.setItem(null, i, null);
                            this.adapter.removeAt(i);
                            DownloadNotification.cancelNotification(this, DownloadNotification.notificationId(itemId));
                        }
                        i--;
                    }
                    break;
                case R.id.fxdl_act_menu_delete:
                    // Passed -1 and the menu item, where the row popup passes a row index and
                    // null.
                    DownloadDialogs.showDeleteDialog(this.adapter, -1, item);
                    break;
                case R.id.fxdl_act_menu_select:
                    // Starts from an empty selection so selecting again does not add positions
                    // twice. Running rows are skipped.
                    this.adapter.selected.clear();
                    int size = this.adapter.size();
                    for (int position = 0; position < size; position++) {
                        DownloadItem entry = this.adapter.get(position);
                        if (!entry.resumable) {
                            this.adapter.selected.add(position);
                            entry.selected = true;
                        }
                    }
                    // The list is refreshed only when at least one row was selected.
                    if (this.adapter.selected.size() > 0) {
                        DownloadAdapter recyclerViewAdapter = this.adapter;
                        recyclerViewAdapter.observer.b();
                        recyclerViewAdapter.refresh();
                    }
                    break;
            }
        } else {
            DownloadHelper.showSlowSpeedDialog(this);
        }
        // Every branch ends here with the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    public void rv_popup(View view) {
        // Shown when a start or restart is refused because another download is active; replaced by
        // a shorter text when the active one is this row.
        String message = "Some downloads are still ongoing. Either pause/stop those downloads first";
        PopupTarget target = this.popupTarget;
        if (target != null) {
            DownloadAdapter recyclerViewAdapter = this.adapter;
            int index = target.position;
            q dialog = target.dialog;
            DownloadItem entry = recyclerViewAdapter.items.get(index);
            long dlId = entry.downloadId;
            DownloadState state = DownloadManager.downloads.get(dlId);
            // An id that is no longer in DownloadManager.downloads leaves the popup open, and the
            // only effect is resetting popupTarget.
            if (state != null) {
                Activity activity = recyclerViewAdapter.activity;
                // Stays true unless the open action uses openDownloadedFile, whose result then
                // decides whether the popup closes.
                boolean dismiss = true;
                // only queueing and unqueueing redraw the row
                boolean changed = false;
                switch (view.getId()) {
                    case R.id.fxdl_rv_popup_copy:
                        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newUri(activity.getContentResolver(), "Download Uri", Uri.parse(state.url)));
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        Toast.makeText(activity, "Download link coppied", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.fxdl_rv_popup_delete:
                        DownloadDialogs.showDeleteDialog(recyclerViewAdapter, index, null);
                        break;
                    case R.id.fxdl_rv_popup_details:
                        // Fields are joined with the <|> separator into one string for
                        // InfoAdapter. Path and type are added only when non-null, and size only
                        // when above zero.
                        StringBuilder details = new StringBuilder("Name=").append(state.title).append("<|>").append("URL=").append(state.url);
                        if (state.path != null) {
                            details.append(new StringBuilder("<|>From=").append(state.path));
                        }
                        if (entry.mimeType != null) {
                            details.append(new StringBuilder("<|>Type=").append(entry.mimeType));
                        }
                        if (state.totalSize > 0) {
                            details.append(new StringBuilder("<|>Size=").append(Formatter.formatFileSize(activity, state.totalSize)));
                        }
                        // The download id is formatted as a millisecond timestamp for the Added
                        // field.
                        details.append(new StringBuilder("<|>Added=").append(new SimpleDateFormat("dd MMM yyyy, HH:mm").format(new Date(state.downloadId))));
                        details.append("<|>Save to=" + DownloadManager.downloadDir);
                        String text = details.toString();
                        View infoView = LayoutInflater.from(activity).inflate(R.layout.dlqwert_dia_info_qw, null);
                        ((TextView) infoView.findViewById(R.id.fxdl_info_title)).setText("Details");
                        ((ListView) infoView.findViewById(R.id.fxdl_info_lv)).setAdapter(new InfoAdapter(text));
                        new AlertDialog.Builder(activity).setView(infoView).setNegativeButton("Dismiss", new CancelListener()).create().show();
                        break;
                    case R.id.fxdl_rv_popup_error:
                        // Nothing is shown when summary is null. The MISMATCHED_ERROR text opens
                        // the registered mismatched entry instead, and falls back to the plain
                        // alert when none is registered.
                        String error = state.summary;
                        if (error != null) {
                            if (!error.equals("MISMATCHED_ERROR") || app.ads.DownloadState.mismatched == null) {
                                AppUtils.showAlert(recyclerViewAdapter.activity, "Error", error);
                            } else {
                                AppUtils.showEntry(recyclerViewAdapter.activity, app.ads.DownloadState.mismatched);
                            }
                        }
                        break;
                    case R.id.fxdl_rv_popup_open:
                        String path = state.subtitle;
                        if (path == null) {
                            break;
                        } else {
                            // -1 means not read yet: sp_media_auto is loaded once into the static
                            // field, and 1 is used when the preference is unset as well.
                            if (FileqwertFolderActivityQw.mediaAutoPlay == -1) {
                                FileqwertFolderActivityQw.mediaAutoPlay = DownloadHelper.intPref(activity, "sp_media_auto", -1);
                                if (FileqwertFolderActivityQw.mediaAutoPlay == -1) {
                                    FileqwertFolderActivityQw.mediaAutoPlay = 1;
                                }
                            }
                            String mimeFromPath = DownloadHelper.getMimeType(path);
                            app.ads.DownloadState.Entry videoEntry = app.ads.DownloadState.fileVideo;
                            // A file whose MIME type matches the prefix of the registered video
                            // entry goes through that entry with mode 2, leaving dismiss true.
                            // Anything else, including an unknown type, uses openDownloadedFile.
                            if (videoEntry == null || mimeFromPath == null || !videoEntry.matchesPrefix(mimeFromPath)) {
                                dismiss = DownloadUtils.openDownloadedFile(activity, true, mimeFromPath, path, view);
                                break;
                            } else {
                                videoEntry.mimeType = mimeFromPath;
                                videoEntry.uri = path;
                                videoEntry.view = view;
                                videoEntry.mode = 2;
                                AppUtils.showEntry(activity, videoEntry);
                                break;
                            }
                        }
                    case R.id.fxdl_rv_popup_queue:
                        long queueActiveId = DownloadManager.findActiveDownloadId();
                        // Queues only a row that is not already queued (queueOrder -1) and is not
                        // the active download; a fresh value from newDownloadId becomes its queue
                        // order.
                        if (!(state.queueOrder != -1 || queueActiveId == dlId)) {
                            state.queueOrder = DownloadManager.newDownloadId();
                            state.description = DownloadHelper.queuedText(DownloadHelper.formatDownloadSize(activity, state));
                            changed = true;
                        }
                        break;
                    case R.id.fxdl_rv_popup_restart:
                        long restartActiveId = DownloadManager.findActiveDownloadId();
                        // A restart requires that no download be active at all, this one or any
                        // other.
                        if (restartActiveId == -1) {
                            String savedInfo = DownloadHelper.stringPref(view.getContext(), String.valueOf(dlId), null);
                            String savedPath = DownloadHelper.stringPref(activity, DownloadPaths.prefKey(dlId), null);
                            // A restart begins again from the first stream, so the marker of a
                            // pending second stream is dropped.
                            if (savedPath != null) savedPath = savedPath.replaceFirst(Pattern.quote("<|xtra|>") + "$", "");
                            // A leftover downloader for this id is removed from activeJobs and
                            // flagged cancelled and local before the download is enqueued again
                            // under the same id.
                            FxdlDownloader downloader = DownloadManager.activeJobs.get(dlId);
                            if (downloader != null) {
                                DownloadManager.activeJobs.remove(dlId);
                                downloader.stopTicker();
                                downloader.isLocal = true;
                                downloader.cancelled = true;
                            }
                            DownloadAdapter.updateDownloadState(activity, dlId, false);
                            // The saved JSON must hold dl_url, dl_name and dl_from. A parse
                            // failure only prints the stack trace and nothing is enqueued, yet the
                            // popup is still dismissed.
                            try {
                                JSONObject json = new JSONObject(savedInfo);
                                DownloadManager.enqueueDownload(activity, json.getString("dl_url"), json.getString("dl_name"), json.getString("dl_from"), savedPath, dlId);
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                break;
                            }
                        } else {
                            if (restartActiveId == dlId) {
                                message = "Pause/stop the download first to proceed";
                            }
                            AppUtils.showAlert(recyclerViewAdapter.activity, "Message", message);
                            break;
                        }
                    case R.id.fxdl_rv_popup_start:
                        long startActiveId = DownloadManager.findActiveDownloadId();
                        if (startActiveId == -1) {
                            ConnectionSettings slowSpeedConfig = DownloadHelper.slowSpeedConfig;
                            int chunkSize;
                            // A configured slow-speed setting takes precedence. Otherwise the
                            // chunk preference is multiplied by 1024, so 512 gives 524288, and an
                            // unset preference stays -1.
                            if (slowSpeedConfig != null) {
                                chunkSize = slowSpeedConfig.chunkSize;
                            } else {
                                // the thread setting is read but not used
                                DownloadHelper.intPref(activity, "sp_slow_speed_threads", -1);
                                int chunksPref = DownloadHelper.intPref(activity, "sp_slow_speed_chunks", -1);
                                chunkSize = chunksPref != -1 ? chunksPref * 1024 : -1;
                            }
                            DownloadManager.startDownload(recyclerViewAdapter.activity, state, false, chunkSize);
                            break;
                        } else {
                            if (startActiveId == dlId) {
                                message = "Pause/stop the download first to proceed";
                            }
                            AppUtils.showAlert(recyclerViewAdapter.activity, "Message", message);
                            break;
                        }
                    case R.id.fxdl_rv_popup_unqueue:
                        // Unqueues only a queued row that is not the active download, resetting
                        // queueOrder to -1 and the status text to waiting.
                        if (DownloadManager.findActiveDownloadId() != state.downloadId && state.queueOrder != -1) {
                            state.queueOrder = -1;
                            state.description = DownloadHelper.waitingText(DownloadHelper.formatDownloadSize(activity, state));
                            changed = true;
                        }
                        break;
                }
                // Queue and unqueue change state fields the row item was built from, so the item
                // is rebuilt from state and stored back at its index.
                if (changed) {
                    DownloadItem item = DownloadHelper.buildDownloadItem(state);
                    recyclerViewAdapter.items.set(index, item);
                    recyclerViewAdapter.observer.c(index, 1);
                }
                if (dismiss) {
                    dialog.dismiss();
                }
            }
            this.popupTarget = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dlqwert_activity_qw, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public void onDestroy() {
        this.isActive = false;
        handler = null;
        AdView banner = this.adView;
        if (banner != null) {
            banner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdView banner = this.adView;
        if (banner != null) {
            banner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdView banner = this.adView;
        if (banner != null) {
            banner.resume();
        }
    }

    /**
     * Returns true only when there was a selection to clear, which lets Back and Home consume that
     * press.
     */
    public boolean clearSelection() {
        if (this.adapter.selected.size() > 0) {
            this.adapter.clearSelection();
            return true;
        }
        return false;
    }
}

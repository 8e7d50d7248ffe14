/*
 * Foreground service that starts and stops download jobs for the download id carried by the
 * intent. action_download builds a notification and an FxdlDownloader, registers the downloader in
 * DownloadManager.activeJobs and runs it on a new thread. action_close looks up that job, stops
 * its ticker, marks it cancelled and stopping, and updates its notification. Binding returns null.
 */
package brivelin.app.lee.dlqwert;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.download.util.DownloadHelper;

import app.download.DownloadManager;
import app.download.DownloadNotification;
import app.download.FxdlDownloader;

public class DlqwertServiceQw extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            if (action.equals("action_download"))
            {
                long dlId = intent.getLongExtra("intent_dl_id", -1);
                DownloadNotification notifier = new DownloadNotification(this);
                notifier.setTag(DownloadNotification.notificationId(dlId));
                notifier.setDownloadId(dlId);
                // The foreground notification id is 12 for every download, while the
                // notification's tag comes from the download id.
                startForeground(12, notifier.builder.a());
                FxdlDownloader downloader = new FxdlDownloader(this, dlId);
                downloader.notification = notifier;
                // Registered before the thread starts, so a close or restart for this id finds the
                // running job.
                DownloadManager.activeJobs.put(dlId, downloader);
                (new Thread(downloader)).start();
            }
            else if (action.equals("action_close"))
            {
                long dlId = intent.getLongExtra("intent_dl_id", -1);
                FxdlDownloader downloader = DownloadManager.activeJobs.get(dlId);
                if (downloader != null)
                {
                    downloader.stopTicker();
                    downloader.cancelled = true;
                    downloader.markStopping();
                    DownloadHelper.updateDownloadNotification(downloader, 2, true);
                }
            }
        }
        // A null intent is ignored above; START_NOT_STICKY keeps the system from restarting the
        // service after it is killed.
        return START_NOT_STICKY;
    }
}

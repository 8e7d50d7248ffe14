/*
 * Refreshes the player screen's time labels, progress bar and drag handle from the current
 * playback position, then reschedules itself on the handler. updateTask re-enters updateProgress,
 * and each pass removes any pending copy before posting a new one, so at most one update stays
 * queued. Rescheduling stops when the player is absent or in state 1 or 4. SeekBarPreview must
 * have finished its posted measurement first, since trackWidth and startX start at -1.
 */
package app.ads;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import f.c.b.a.t1;

import app.download.util.DownloadHelper;
import brivelin.app.lee.NewExoAct;

public class ProgressUpdater {

    public NewExoAct activity;
    public Handler handler;

    public ProgressUpdater(NewExoAct activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };


    public void updateProgress() {
        t1 player = activity.player;
        View dragView = activity.dragView;
        SeekBarPreview dragListener = activity.dragListener;
        long position = 0, duration = 0;

        if (player != null) {
            position = player.o0();
            duration = player.getDuration();
        }

        // Played fraction; a zero or negative duration gives 0 instead of dividing by zero.
        // Example: 30 of 120 gives 0.25, so with trackWidth 600 the inner bar becomes 150 px wide.
        float playedFraction = duration > 0 ? position / (duration * 1.0f) : 0;

        // While touchListener.tapCount is 1 or more, the elapsed label and the handle are left
        // alone.
        if (activity.touchListener.tapCount < 1) {
            dragListener.elapsedView.setText(DownloadHelper.formatElapsedTime(activity.formatBuilder, activity.formatter, position));
        }

        dragListener.remainingView.setText(DownloadHelper.formatElapsedTime(activity.formatBuilder, activity.formatter, duration));

        int innerBarWidth = Math.round(dragListener.trackWidth * playedFraction);
        ViewGroup.LayoutParams innerBarParams = dragListener.dynamicBar.getLayoutParams();
        innerBarParams.width = innerBarWidth;
        dragListener.dynamicBar.setLayoutParams(innerBarParams);

        // The handle is not moved while the user is touching the bar, so the drag position is not
        // overwritten.
        if (!dragListener.touching) {
            if (activity.touchListener.tapCount < 1) {
                float dragNextX = playedFraction * dragListener.trackWidth;
                dragView.setX(dragListener.startX + dragNextX);
            }
        }

        handler.removeCallbacks(updateTask);

        // playback states: 1 idle, 3 ready, 4 ended
        int playbackState = player == null ? 1 : player.H();
        // Since a missing player maps to state 1, player is non-null from here on.
        if (playbackState == 1 || playbackState == 4) {
            return;
        }

        long delayMs;
        // When player.R() holds in state 3, the next tick aligns to the next whole second of
        // position: 12345 waits 655, while 12900 would wait only 100, which is under 200, so it
        // waits 1100 instead.
        if (player.R() && playbackState == 3) {
            delayMs = 1000 - (position % 1000);
            if (delayMs < 200) {
                delayMs += 1000;
            }
        } else {
            delayMs = 1000;
        }

        handler.postDelayed(updateTask, delayMs);
    }

}

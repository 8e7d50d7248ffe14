/*
 * Turns taps on the player's touch views into either a show/hide toggle of the playback controls
 * or a multi-tap seek preview. onTouch counts releases in tapCount. A lone release waits 500 ms on
 * touchHandler and then toggles the controls. Each further release within that window goes to
 * applySeek, which starts a sequence and moves a previewed position in 10 s steps while updating
 * the overlays and drag bar. hideSeekTask, posted on seekHandler 500 ms after the latest seek tap,
 * ends the sequence, while hideHandler runs a 3 s auto-hide of the controls that taps and scrolls
 * of the controller strip keep pushing back.
 */
package app.ads;

import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import app.download.util.DownloadHelper;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;

public class ExoSeekController implements View.OnTouchListener {

    public NewExoAct activity;
    public Handler touchHandler;
    public Handler seekHandler;
    public Handler hideHandler;
    public ViewGroup backContainer;
    public View controllerView;
    public View forwardContainer;
    public View rewindContainer;
    public TextView forwardText;
    public TextView rewindText;

    /**
     * -1 means no tap in progress; onTouch raises it to 0 on a first release and to 1, 2, ... on
     * following releases, which applySeek reads as the number of seek taps.
     */
    public int tapCount = -1;
    /**
     * Previewed target in milliseconds, or -1 when nothing has been previewed in the current
     * sequence.
     */
    public long seekPosition = -1;
    /**
     * Position that the current direction's taps are measured from; -1 until applySeek reads it
     * for a new sequence.
     */
    public long baseSeekPosition = -1;
    public long duration = -1;
    /**
     * Records whether applySeek called togglePlayback at the start of the sequence, so
     * hideSeekTask calls it back only in that case.
     */
    public boolean wasPlaying;
    /**
     * 0 before the first seek tap of a sequence, 2 for taps on papp_id_exo_touchr, 1 for any other
     * view id.
     */
    public int seekDirection = 0;

    /**
     * Posted by registerSeekTap so that a tap count lapses 500 ms after its last tap.
     */
    public Runnable resetTapCountTask = new Runnable() {
        @Override
        public void run() {
            tapCount = -1;
        }
    };

    /**
     * Hides only while the controller is visible, so a hide that fires after the user has already
     * hidden the controls does nothing.
     */
    public final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (isControllerVisible()) {
                hideControls(activity);
            }
        }
    };

    /**
     * Runs 500 ms after the last seek tap. It ends the sequence, hides both overlays, applies the
     * previewed position, and calls activity.controller.togglePlayback() again only if wasPlaying
     * was set at the start.
     */
    public final Runnable hideSeekTask = new Runnable() {
        @Override
        public void run() {
            tapCount = -1;
            // Starts the 3 s auto-hide once the sequence ends, so the controls shown during
            // seeking go away on their own.
            restartHideTimer();
            forwardContainer.setVisibility(View.GONE);
            rewindContainer.setVisibility(View.GONE);
            // seekPosition is still -1 when the duration was not positive, and in that case
            // nothing is passed to activity.player.
            if (seekPosition >= 0) {
                activity.player.a(seekPosition);
            }
            if (wasPlaying) {
                activity.controller.togglePlayback();
            }
        }
    };

    /**
     * Must run on a thread with a Looper, since each no-argument Handler binds to the current
     * thread's Looper. Three separate handlers keep the tap decision, the seek end and the
     * auto-hide apart, so removing one callback never cancels another.
     */
    public ExoSeekController(NewExoAct activity) {

        this.activity = activity;
        touchHandler = new Handler();
        seekHandler = new Handler();
        hideHandler = new Handler();

        HorizontalScrollView scrollView = activity.
                findViewById(R.id.papp_id_exo_controller_cont);
        // View.OnScrollChangeListener exists only from API 23, so older devices listen through the
        // ViewTreeObserver instead; both paths push the auto-hide back while the strip scrolls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    scheduleHide();
                }
            });
        } else {
            scrollView.getViewTreeObserver()
                    .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    scheduleHide();
                }
            });
        }

        // For UI manipulation
        backContainer = activity.findViewById(R.id.papp_id_exo_back_cont);
        forwardContainer = activity.findViewById(R.id.papp_id_exo_forward_cont);
        rewindContainer = activity.findViewById(R.id.papp_id_exo_rewind_cont);
        forwardText = activity.findViewById(R.id.papp_id_exo_forward_text);
        rewindText = activity.findViewById(R.id.papp_id_exo_rewind_text);
        controllerView = activity.findViewById(R.id.papp_ui_exo_controller);
    }

    /**
     * Reads activity.touchListener rather than an instance, so this controller must be stored there
     * before either static method runs.
     */
    public static void hideControls(NewExoAct activity) {
        activity.touchListener.controllerView.setVisibility(View.INVISIBLE);
        activity.touchListener.backContainer.setVisibility(View.INVISIBLE);
        // Hide navigation bar
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    /**
     * Keeps only the layout flags, so the status and navigation bars return while the content
     * keeps its full-screen layout and does not jump.
     */
    public static void showControls(NewExoAct activity) {
        activity.touchListener.controllerView.setVisibility(View.VISIBLE);
        activity.touchListener.backContainer.setVisibility(View.VISIBLE);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Removing first leaves at most one pending hide, so each call moves the hide to 3 s after the
     * latest event.
     */
    public void scheduleHide() {
        hideHandler.removeCallbacks(hideControlsTask);
        hideHandler.postDelayed(hideControlsTask, 3000);
    }

    public boolean isControllerVisible() {
        return controllerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Posts without removing an earlier hideControlsTask, so any hide already pending still runs
     * at its own time.
     */
    public void restartHideTimer() {
        hideHandler.postDelayed(hideControlsTask, 3000);
    }

    public void cancelHide() {
        hideHandler.removeCallbacks(hideControlsTask);
    }

    /**
     * Taps within 500 ms of each other keep counting: taps at 0, 300 and 600 ms give 1, 2 and 3,
     * and a tap after the reset has fired starts again at 1.
     */
    public void registerSeekTap(View view) {
        if (tapCount > 0) {
            tapCount += 1;
        } else {
            tapCount = 1;
        }
        view.removeCallbacks(resetTapCountTask);
        view.postDelayed(resetTapCountTask, 500);
    }

    /**
     * Reposting hideSeekTask on every call means the sequence ends 500 ms after the latest seek
     * tap, not the first.
     */
    public void applySeek(int viewId) {
        seekHandler.removeCallbacks(hideSeekTask);
        seekHandler.postDelayed(hideSeekTask, 500);
        // tapCount is 1 only on the first seek tap of a sequence, which is the second release, so
        // the state reset, the playback check and the duration read happen once per sequence.
        if (tapCount == 1) {
            seekDirection = 0;
            seekPosition = -1;
            baseSeekPosition = -1;
            // Start of a sequence
            if (activity.isPlaying()) {
                wasPlaying = true;
                activity.controller.togglePlayback();
            } else {
                wasPlaying = false;
            }
            duration = activity.player.getDuration();
        }
        // With no positive duration nothing is previewed, and neither the overlays nor the drag
        // bar change.
        if ( duration > 0) {
            if (baseSeekPosition == -1) {
                // Taken from activity.player.o0() once per sequence and replaced only on a
                // direction change, so step offsets are measured from a fixed start rather than
                // stacking.
                baseSeekPosition = activity.player.o0();
            }
            int dir = viewId == R.id.papp_id_exo_touchr ? 2 : 1;
            // Forward, forward, then rewind from a base of 60000 gives 70000, then 80000; the
            // rewind then sets the base to 80000 and tapCount to 1, giving 70000.
            if (tapCount > 1 && seekDirection != dir) {
                // Changed seek direction
                tapCount = 1;
                baseSeekPosition = seekPosition;
            }
            seekDirection = dir;
            // Each tap adds 10 s, so tapCount 3 gives 30000 ms.
            long diff = 10 * 1000 * tapCount;
            if (dir == 2) {
                seekPosition = baseSeekPosition + diff;
                // Base 115000, duration 120000 and tapCount 1 give 125000, which is clamped to
                // 120000, and the label then reads 0 seconds.
                if (seekPosition >= duration) {
                    seekPosition = duration;
                    diff = 0;
                }
                if (forwardContainer.getVisibility() != View.VISIBLE) {
                    forwardContainer.setVisibility(View.VISIBLE);
                }
                if (rewindContainer.getVisibility() != View.GONE) {
                    rewindContainer.setVisibility(View.GONE);
                }
                forwardText.setText((diff / 1000) + " seconds");
            } else {
                seekPosition = baseSeekPosition - diff;
                // Base 5000 and tapCount 1 give -5000, which becomes 0, and the label reads 0
                // seconds.
                if (seekPosition < 0) {
                    seekPosition = 0;
                    diff = 0;
                }
                if (rewindContainer.getVisibility() != View.VISIBLE) {
                    rewindContainer.setVisibility(View.VISIBLE);
                }
                if (forwardContainer.getVisibility() != View.GONE) {
                    forwardContainer.setVisibility(View.GONE);
                }
                rewindText.setText((diff / 1000) + " seconds");
            }
            // This is the fraction of the video already played. For example, 30000 / 120000 =
            // 0.25, which places the drag view at startX + 0.25 * trackWidth.
            float offset = seekPosition / (duration * 1.0f);
            activity.dragView.setX(activity.dragListener.startX + (offset * activity.dragListener.trackWidth));
            // The elapsed label shows the previewed position, not the player's, until hideSeekTask
            // runs.
            activity.dragListener.elapsedView.setText(DownloadHelper.formatElapsedTime(activity.formatBuilder,
                    activity.formatter, seekPosition));
        }
    }

    /**
     * On a first release tapCount goes from -1 to 0 and a 500 ms check is posted. A second release
     * within that window takes it from 0 to 1 and applies a seek. The check then finds tapCount
     * above 0 and returns without toggling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true for the down event keeps the matching up event coming to this
            // listener.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (tapCount++ == -1) {
                    touchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A further tap arrived, so it is handled as a seek
                            if (tapCount > 0) {
                                return;
                            }
                            // Resets to idle and cancels pending hides, so showing the controls
                            // then starts one fresh 3 s hide.
                            tapCount = -1;
                            cancelHide();
                            if (isControllerVisible()) {
                                hideControls(activity);
                            } else {
                                showControls(activity);
                                restartHideTimer();
                            }
                        }
                    }, 500);
                } else {
                    // Every later release also pushes the auto-hide back to 3 s from now.
                    scheduleHide();
                    if (tapCount > 0) {
                        applySeek(view.getId());
                    }
                    return true;
                }
                break;
            default:
                return false;
        }
        return true;
    }}

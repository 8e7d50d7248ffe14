/*
 * Plays one local file, named by the "intent_file" extra, in a player screen with custom on-screen
 * controls. onCreate builds the player, wires the left and right touch seek areas, a drag preview
 * view and the control buttons (handled in btn_click_controller), queues the file as a single
 * media item and restores position and paused state from a saved bundle. A listener registered
 * with b0 keeps the screen on while playing, swaps the play/pause icon and reacts to errors,
 * handing the file to another app after more than three. onPause, onResume, onSaveInstanceState
 * and onDestroy check player for null before using it, and onDestroy tears it down and nulls it.
 */
package brivelin.app.lee;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import e.b.c.h;

import f.c.b.a.f0;
import f.c.b.a.g1;
import f.c.b.a.j2.j;
import f.c.b.a.k1;
import f.c.b.a.l2.e0;
import f.c.b.a.l2.o;
import f.c.b.a.o0;
import f.c.b.a.q;
import f.c.b.a.r0;
import f.c.b.a.s0;
import f.c.b.a.t1;
import f.c.b.a.u1;
import f.c.b.a.w1;
import f.c.b.a.x1;
import f.c.b.a.y0;
import f.c.b.a.y1.c1;
import f.c.b.a.y1.d1;
import f.c.b.a.y1.s;
import f.c.b.a.y1.y;
import f.c.b.a.z1.n;
import f.c.b.a.z1.p;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.DownloadState;
import app.ads.ExoSeekController;
import app.ads.FileInfoTask;
import app.ads.PlayerControls;
import app.ads.ProgressUpdater;
import app.ads.SeekBarPreview;
import app.download.util.DownloadHelper;

import java.io.File;
import java.util.Collections;
import java.util.Formatter;
import java.util.Locale;

public class NewExoAct extends h {

    /**
     * Null before onCreate builds it and again after onDestroy, which is why each lifecycle method
     * and isPlaying checks it first.
     */
    public t1 player;
    public PlayerControls controller;
    public PlayerView playerView;
    /**
     * Counts errors reported to the listener in onCreate and is never reset, so once it passes 3
     * every further error goes to the external viewer path.
     */
    public int errorCount = 0;
    public StringBuilder formatBuilder = new StringBuilder();
    /**
     * Output of formatter accumulates in formatBuilder, using the device's default locale.
     */
    public Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * Set in onCreate when the restored st_play flag is false; onResume does not restart playback
     * while it is true, and onSaveInstanceState stores its inverse.
     */
    public boolean userPaused;
    public ProgressBar progressBar;
    /**
     * file and mimeType are filled from the launch intent in onCreate and reused by the share
     * button and the error fallback.
     */
    public File file;
    public String mimeType;
    public ExoSeekController touchListener;
    public SeekBarPreview dragListener;
    public View dragView;
    /**
     * Set true in onCreate only when the MIME type guessed from the file name starts with "audio";
     * it stays false for unknown types.
     */
    public boolean audioOnly;

    /**
     * Routes every control tap by view id. Every button except back first calls scheduleHide on
     * touchListener; ids without a case fall to default and are only marked active.
     */
    public void btn_click_controller(View v) {
        if (v.getId() != R.id.papp_id_exo_btn_back)
            touchListener.scheduleHide();
        PlayerControls controls = controller;
        switch (v.getId()) {
            case R.id.papp_id_exo_btn_back:
                controls.activity.onBackPressed();
                return;
            case R.id.papp_id_exo_btn_ff:
                // Forward and rewind reuse the touch-area seek logic, passing the right or left
                // touch area id as the direction.
                controls.activity.touchListener.registerSeekTap(v);
                controls.activity.touchListener.applySeek(R.id.papp_id_exo_touchr);
                return;
            case R.id.papp_id_exo_btn_fr:
                controls.activity.touchListener.registerSeekTap(v);
                controls.activity.touchListener.applySeek(R.id.papp_id_exo_touchl);
                return;
            case R.id.papp_id_exo_btn_full: {
                Drawable drawable;
                // Full mode counts as on only when the preference reads 1; a tap switches between
                // fit with the fullscreen icon and zoom with the exit icon, calling intPref with
                // the new value.
                if (DownloadHelper.intPref(controls.activity, "sp_display_full", -1) == 1) {
                    drawable = e.i.c.a.c(controls.activity, R.drawable.papp_ic_action_fullscreen);
                    controls.activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    DownloadHelper.intPref(controls.activity, "sp_display_full", -19278);
                } else {
                    drawable = e.i.c.a.c(controls.activity, R.drawable.papp_ic_action_fullscreen_exit);
                    controls.activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    DownloadHelper.intPref(controls.activity, "sp_display_full", 1);
                }
                ((ImageButton) v).setImageDrawable(drawable);
                return;
            }
            case R.id.papp_id_exo_btn_info: {
                NewExoAct activity = controls.activity;
                activity.progressBar.setVisibility(View.VISIBLE);
                long duration = activity.player.getDuration();
                // The progress bar is shown before FileInfoTask starts on the thread pool with the
                // current duration, so the UI thread is not blocked.
                new FileInfoTask(activity, duration).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
            }
            case R.id.papp_id_exo_btn_loop:
                // A non-zero f0 is treated as looping on: the tap then clears the button and
                // passes 0 to Z, otherwise it marks the button and passes 1.
                if (controls.activity.player.f0() != 0) {
                    controls.setActiveButton(v, false);
                    controls.activity.player.Z(0);
                    return;
                }
                controls.setActiveButton(v, true);
                controls.activity.player.Z(1);
                return;
            case R.id.papp_id_exo_btn_play:
                controls.togglePlayback();
                return;
            case R.id.papp_id_exo_btn_prev:
                // Passes position 0 to a, the same call onCreate uses with a restored position.
                controls.activity.player.a(0L);
                return;
            case R.id.papp_id_exo_btn_rotate: {
                // sp_orientation is on only when it reads 1. Since setOrientation inverts its
                // argument, passing PORTRAIT here gives sensor landscape and UNSPECIFIED gives
                // sensor portrait.
                if (DownloadHelper.intPref(controls.activity, "sp_orientation", -1) == 1) {
                    DownloadHelper.intPref(controls.activity, "sp_orientation", -19278);
                    controls.activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    return;
                }
                DownloadHelper.intPref(controls.activity, "sp_orientation", 1);
                controls.activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            case R.id.papp_id_exo_btn_share: {
                NewExoAct activity = controls.activity;
                // FileProvider needs this authority to match a provider declared for the app; the
                // read grant lets the chosen app open the content URI.
                Uri uri = FileProvider.getUriForFile(activity, "brivelin.app.lee", activity.file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(activity.mimeType);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, "Send to"));
                return;
            }
            default:
                controls.setActiveButton(v, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // orientation
        final int orientationValue = DownloadHelper.intPref(this, "sp_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setOrientation(orientationValue);

        setContentView(R.layout.papp_exo_player_activity);

        AdManager adManager = DownloadState.adManager;
        // The ad is shown only when a manager exists and the config's show_ads_exo is set.
        if (adManager != null && adManager.showAdsExo) {
            DownloadHelper.showInterstitialAd(this, adManager);
        }

        // The extra must be present: a null path makes the File constructor throw
        // NullPointerException.
        String fileUri = getIntent().getStringExtra("intent_file");
        file = new File(fileUri);
        mimeType = getMimeTypeFromName(file.getName());
        long timeSeek = -1;
        boolean playWhenReady = true;

        // On recreation the saved position and play flag come back; a false play flag also marks
        // the pause as the user's so onResume will not restart playback.
        if (savedInstanceState != null) {
            timeSeek = savedInstanceState.getLong("st_seek", -1);
            playWhenReady = savedInstanceState.getBoolean("st_play", true);
            if (!playWhenReady)
                userPaused = true;
        }

        controller = new PlayerControls(this);
        // SCREEN_ORIENTATION_PORTRAIT equals 1, so the rotate button is highlighted exactly when
        // the stored preference is on.
        if (orientationValue == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            controller.setActiveButton(findViewById(R.id.papp_id_exo_btn_rotate), true);
        }

        progressBar = findViewById(R.id.papp_id_exo_pb);

        View touchL = findViewById(R.id.papp_id_exo_touchl);
        View touchR = findViewById(R.id.papp_id_exo_touchr);

        // A single ExoSeekController handles both touch areas; each touch passes the touched view
        // to it.
        touchListener = new ExoSeekController(this);
        touchL.setOnTouchListener(touchListener);
        touchR.setOnTouchListener(touchListener);

        dragView = findViewById(R.id.papp_id_exo_drag);
        dragListener = new SeekBarPreview(this);
        dragView.setOnTouchListener(dragListener);

        t1.b builder = new t1.b(this);
        // the builder can be used only once
        j.o(!builder.q);
        builder.q = true;
        player = new t1(builder);

        playerView = findViewById(R.id.papp_id_exo_player_view);

        player.K(playWhenReady);

        // full
        int full = DownloadHelper.intPref(this, "sp_display_full", -1);
        // The zoom mode and exit icon are restored only when the full preference is 1; otherwise
        // the layout defaults stay.
        if (full == 1) {
            ImageButton fullButton = findViewById(R.id.papp_id_exo_btn_full);
            fullButton.setImageDrawable(e.i.c.a.c(this, R.drawable.papp_ic_action_fullscreen_exit));
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        }

        Drawable artDrawable = e.i.c.a.c(this, R.drawable.papp_ngaosa);
        playerView.setDefaultArtwork(artDrawable);

        player.K(playWhenReady);

        playerView.requestFocus();
        playerView.setPlayer(player);

        n attributes = new n(3, 0, 1, 1, null);
        // apply the attributes to the player and its listeners
        player.s();
        // J is set true at the end of onDestroy, so this block is skipped for a player already
        // torn down.
        if (!player.J) {
            // Only when the new attributes differ from A are they stored, passed to k and n_2,
            // reported to analytics as event 1016 and announced to each listener in g.
            if (!e0.a(player.A, attributes)) {
                player.A = attributes;
                player.k(1, 3, attributes);
                player.n_2.c(e0.u(attributes.c));
                c1 analytics = player.k;
                d1.a eventTime = analytics.a0();
                s attributesEvent = new s(eventTime, attributes);
                analytics.g.put(1016, eventTime);
                o listeners = analytics.h;
                listeners.b(1016, attributesEvent);
                listeners.a();
                for (p audioListener : player.g) {
                    audioListener.e();
                }
            }
            player.m.c(attributes);
            boolean currentPlayWhenReady = player.R();
            int focusResult = player.m.e(currentPlayWhenReady, player.H());
            player.r(currentPlayWhenReady, focusResult, t1.h(currentPlayWhenReady, focusResult));
        }

        // new Handler() binds to the looper of the thread running onCreate, the main thread.
        final ProgressUpdater progressUpdater = new ProgressUpdater(this, new Handler());

        player.b0(new k1.a() {
            @Override
            public void U(final boolean isPlaying) {

                // Progress updating is refreshed on every change of the playing flag, both when
                // playback starts and when it stops.
                progressUpdater.updateProgress();

                // The screen is kept on only while playing; the getter checks skip redundant
                // setter calls.
                if (isPlaying) {
                    if (!playerView.getKeepScreenOn()) {
                        playerView.setKeepScreenOn(true);
                    }
                    controller.playButton.setImageResource(R.drawable.paap_ic_action_pause);
                } else {
                    if (playerView.getKeepScreenOn()) {
                        playerView.setKeepScreenOn(false);
                    }
                    controller.playButton.setImageResource(R.drawable.paap_ic_action_play);
                }
            }

            @Override
            public void n(o0 error) {
                errorCount = errorCount + 1;
                if (errorCount > 3) {

                    // NEW_TASK and the read grant let an outside app open the FileProvider URI;
                    // resolveActivity guards the no-handler case, where startActivity would throw
                    // ActivityNotFoundException.
                    Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(NewExoAct.this, "brivelin.app.lee", file), mimeType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        AppUtils.showAlert(NewExoAct.this, null, "No application found that can open this type of file");
                    }
                } else {
                    player.I();
                }
            }
        });

        ((TextView) findViewById(R.id.papp_id_exo_title)).setText(file.getName());

        // A null type, from a missing or unknown extension, leaves audioOnly false.
        if (mimeType != null && mimeType.startsWith("audio")) {
            audioOnly = true;
        }

        Uri uri = Uri.fromFile(file);
        y0.c mediaItemBuilder = new y0.c();
        mediaItemBuilder.b = uri;
        y0 mediaItem = mediaItemBuilder.a();
        // s is called before d is used, as before the other direct field accesses in this class.
        player.s();
        f0 basePlayer = player.d;
        basePlayer.b(Collections.singletonList(mediaItem));
        player.I();

        dragListener.loadPreview(file);

        dragListener.loadPreview(file);

        // -1 marks that no position was saved, so a fresh launch skips the call to a.
        if (timeSeek != -1) {
            player.a(timeSeek);
        }

        // Controls start hidden once everything is wired.
        ExoSeekController.hideControls(this);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setOrientation(final int orientation) {
        // Maps PORTRAIT (1) to sensor landscape and every other value to sensor portrait, so a
        // stored UNSPECIFIED (-1) yields sensor portrait.
        setRequestedOrientation(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Takes the text from the last dot, so "clip.final.MKV" gives ".MKV" and then
     * "video/x-matroska". Five extensions are mapped by hand; others go to MimeTypeMap without the
     * dot and are lower-cased. Returns null for a null name, a name without a dot, or an extension
     * MimeTypeMap does not know.
     */
    private String getMimeTypeFromName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String mimeType = null;
        String dotExtension = null;
        int dot = fileName.lastIndexOf(".");
        if (dot != -1) {
            dotExtension = fileName.substring(dot);
        }
        if (dotExtension != null) {
            switch (dotExtension.toLowerCase()) {
                case ".mkv":
                    mimeType = "video/x-matroska";
                    break;
                case ".weba":
                    mimeType = "audio/webm";
                    break;
                case ".webp":
                    mimeType = "image/webp";
                    break;
                case ".webm":
                    mimeType = "video/webm";
                    break;
                case ".opus":
                    mimeType = "audio/ogg";
                    break;
                default:
                    String extension = dotExtension.toLowerCase().substring(1);
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimeType != null) {
                        mimeType = mimeType.toLowerCase();
                    }
                    break;
            }
        }
        return mimeType;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved only while a player exists; onCreate reads both keys back, treating a missing
        // st_seek as -1.
        if (player != null) {
            savedInstanceState.putBoolean("st_play", !userPaused);
            savedInstanceState.putLong("st_seek", player.o0());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Teardown runs inline in a fixed order: s first, then the pre-Lollipop AudioTrack, the
        // volume receiver, the w1 and x1 flags, m, the internal release with a bounded wait,
        // listener cleanup, playback info reset, the 1036 analytics event, the surface, and
        // finally J.
        if (player != null) {
            // release the player and what it holds
            player.s();
            // The AudioTrack in r_2 is released here only below API 21 (LOLLIPOP).
            if (e0.a_4 < Build.VERSION_CODES.LOLLIPOP) {
                AudioTrack audioTrack = player.r_2;
                if (audioTrack != null) {
                    audioTrack.release();
                    player.r_2 = null;
                }
            }
            player.l.a(false);
            u1 volumeManager = player.n_2;
            u1.c volumeReceiver = volumeManager.e;
            if (volumeReceiver != null) {
                // A failure to unregister is logged and swallowed so teardown continues; e is
                // cleared either way.
                try {
                    volumeManager.a.unregisterReceiver(volumeReceiver);
                } catch (RuntimeException e) {
                    f.c.b.a.l2.p.c("StreamVolumeManager", "Error unregistering stream volume receiver", e);
                }
                volumeManager.e = null;
            }
            w1 firstToggle = player.o_2;
            firstToggle.d = false;
            firstToggle.a();
            x1 secondToggle = player.p_2;
            secondToggle.d = false;
            secondToggle.a();
            f.c.b.a.e0 attributesHandler = player.m;
            attributesHandler.c = null;
            attributesHandler.a();
            f.c.b.a.p0 exoPlayer = player.d;
            StringBuilder builder = new StringBuilder().append("Release ")
                    .append(Integer.toHexString(System.identityHashCode(exoPlayer))).append(" [").append("ExoPlayerLib/2.13.3")
                    .append("] [").append(e0.e).append("] [");
            String modules;
            synchronized (s0.class) {
                modules = s0.b;
            }
            Log.i("ExoPlayerImpl", builder.append(modules).append("]").toString());
            r0 internalPlayer = exoPlayer.g;
            boolean released;
            synchronized (internalPlayer) {
                // Message 7 is sent and waited on only when A is still false and thread j_2 is
                // alive; otherwise the player counts as released.
                if (!internalPlayer.A && internalPlayer.j_2.isAlive()) {
                    internalPlayer.i.d(7);
                    // wait for the release, up to the timeout
                    long remaining = internalPlayer.w;
                    // Deadline-based wait: remaining is recomputed from the clock after every
                    // wake-up, so early wakes cannot stretch the total past w; with w = 500 and a
                    // wake at 200, 300 remain.
                    long deadline = internalPlayer.r_2.a() + remaining;
                    boolean interrupted = false;
                    while (!internalPlayer.A && remaining > 0L) {
                        try {
                            internalPlayer.wait(remaining);
                        } catch (InterruptedException e) {
                            interrupted = true;
                        }
                        remaining = deadline - internalPlayer.r_2.a();
                    }
                    // An interrupt does not end the wait early; it is remembered and the thread's
                    // interrupt status is restored afterwards.
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                    released = internalPlayer.A;
                } else {
                    released = true;
                }
            }
            // If the wait ran out before A became true, listeners receive event 11 with q.a.
            if (!released) {
                o listeners = exoPlayer.h;
                listeners.b(11, q.a);
                listeners.a();
            }
            exoPlayer.h.c();
            exoPlayer.e.a.removeCallbacksAndMessages(null);
            c1 collector = exoPlayer.m;
            if (collector != null) {
                exoPlayer.o.b(collector);
            }
            g1 playbackInfo = exoPlayer.x.g(1);
            exoPlayer.x = playbackInfo;
            g1 updatedInfo = playbackInfo.a(playbackInfo.b);
            exoPlayer.x = updatedInfo;
            updatedInfo.p = updatedInfo.r_2;
            exoPlayer.x.q = 0L;
            c1 analytics = player.k;
            d1.a eventTime = analytics.V();
            analytics.g.put(1036, eventTime);
            o analyticsListeners = analytics.h;
            y releaseEvent = new y(eventTime);
            // The 1036 event is posted as a message to the listener handler rather than delivered
            // inline.
            analyticsListeners.b.a.obtainMessage(1, 1036, 0, releaseEvent).sendToTarget();
            player.j();
            Surface surface = player.s;
            // The surface is released only when t is set, but the reference is cleared either way.
            if (surface != null) {
                if (player.t) {
                    surface.release();
                }
                player.s = null;
            }
            if (player.I) {
                throw null;
            }
            player.D = Collections.emptyList();
            player.J = true;
        }
        // player is nulled even if it was already null, so later lifecycle calls and isPlaying see
        // no player.
        player = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (player != null) {
            // K(false) is called only when playback is running; the surface view f_4 is paused too
            // when it is an f.c.b.a.j2.r.h.
            if (isPlaying()) {
                player.K(false);
            }
            View surfaceView = playerView.f_4;
            if (surfaceView instanceof f.c.b.a.j2.r.h) {
                ((f.c.b.a.j2.r.h) surfaceView).onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            View surfaceView = playerView.f_4;
            if (surfaceView instanceof f.c.b.a.j2.r.h) {
                ((f.c.b.a.j2.r.h) surfaceView).onResume();
            }

            // Playback restarts only when the user did not pause and state H is neither 1 nor 4;
            // in this class userPaused is set only from restored state.
            if (!userPaused) {
                int playbackState = player.H();
                if (playbackState != 1 && playbackState != 4) {
                    player.K(true);
                }
            }
        }
    }

    /**
     * False when there is no player, otherwise the result of U.
     */
    public boolean isPlaying() {
        return player != null && player.U();
    }

}

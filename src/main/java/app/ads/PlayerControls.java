/*
 * Handles the player screen's play button and the look of its toggle buttons. togglePlayback reads
 * the activity's playing state and writes userPaused before handing the new play state to the
 * player.
 */
package app.ads;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;

/**
 * The player screen's buttons: play/pause and the on/off look of the toggle buttons.
 */
public class PlayerControls {

    public NewExoAct activity;
    public ImageButton playButton;

    public PlayerControls(NewExoAct activity) {
        this.activity = activity;
        // Looked up once at construction, so the activity's layout must already be set when this
        // is created.
        playButton = activity.findViewById(R.id.papp_id_exo_btn_play);
    }

    /**
     * Marks a toggle button on or off; a light backdrop shows the on state.
     */
    public void setActiveButton(View button, boolean active) {
        button.setActivated(active);
        // Off sets a transparent backdrop rather than bringing back any earlier background.
        button.setBackgroundColor(active ? 0x55FFFFFF : Color.TRANSPARENT);
    }

    /**
     * Pauses when playing and plays otherwise. userPaused records the choice, so onResume does not
     * restart what the user paused; two calls around a seek cancel out.
     */
    public void togglePlayback() {
        boolean pause = activity.isPlaying();
        activity.userPaused = pause;
        // The player gets the opposite of the old state: true when it was paused, false when it
        // was playing.
        activity.player.K(!pause);
    }
}

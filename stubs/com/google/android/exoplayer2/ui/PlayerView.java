// Stand-in for the media player's view (com.google.android.exoplayer2.ui.PlayerView), a renderer not rebuilt: it
// keeps the resize mode it is given and draws nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import f.c.b.a.k1;

public class PlayerView extends FrameLayout {

    /** The video surface; the stand-in has none. */
    public View f_4;
    public int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the player, which ExoPlayer's view would attach and render.
     */
    public void setPlayer(k1 player) {
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setDefaultArtwork(Drawable artwork) {
    }
}

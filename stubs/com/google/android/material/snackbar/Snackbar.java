// Stand-in for the Material Snackbar: a message bar with one action button, added at the bottom of the screen's content.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

    /** Stays until its action is used. */
    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup parent;
    private final LinearLayout bar;

    private Snackbar(View view, CharSequence text) {
        // Always the content frame, while Material's Snackbar walks up from the view to a
        // CoordinatorLayout or that frame.
        parent = view.getRootView().findViewById(android.R.id.content);
        bar = new LinearLayout(view.getContext());
        bar.setTag(Snackbar.class);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(view.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(24, 24, 24, 24);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The duration is ignored, so every bar stays until its action is used, while Material's
     * Snackbar dismisses short and long ones on a timer.
     */
    public static Snackbar j(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    /** Adds the action button; using it runs the listener and removes the bar. */
    public void k(CharSequence label, final View.OnClickListener listener) {
        Button action = new Button(bar.getContext());
        action.setText(label);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(bar);
                listener.onClick(v);
            }
        });
        bar.addView(action);
    }

    /** Shows the bar in place of one shown before. */
    public void l() {
        View shown = parent.findViewWithTag(Snackbar.class);
        if (shown != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}

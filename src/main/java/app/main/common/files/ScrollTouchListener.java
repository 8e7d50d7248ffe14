/*
 * Each down or move touch becomes a share from 0 to 1 of the strip's height, and that share both
 * places the thumb and picks a row. lastPosition keeps repeated moves over the same row from
 * scrolling again, and reset clears it.
 */
package app.main.common.files;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.files.task.FileListAdapter;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * The fast scroller beside the list: a touch at a height of the strip scrolls to the row at the
 * same share of the list, and moves the strip's thumb there.
 */
public class ScrollTouchListener implements View.OnTouchListener {

    public final RecyclerView recyclerView;
    public final LinearLayout scroller;
    /** The row last scrolled to, -1 for none. */
    public int lastPosition = -1;

    public ScrollTouchListener(RecyclerView recyclerView, LinearLayout scroller) {
        this.recyclerView = recyclerView;
        this.scroller = scroller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        FileListAdapter adapter = ((FileqwertFolderActivityQw) recyclerView.getContext()).browser;
        // With no adapter or no rows there is nothing to scroll to. Other actions, such as up, are
        // consumed too, so the strip never passes a touch on.
        if (adapter == null || adapter.a() == 0 || action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        // The share is clamped because a move can go past the strip's top or bottom.
        float share = Math.max(0f, Math.min(1f, event.getY() / v.getHeight()));
        View thumb = scroller.getChildAt(0);
        if (thumb != null) {
            // The thumb travels only the height left below it, so at share 1 its bottom meets the
            // strip's bottom.
            thumb.setTranslationY(share * (v.getHeight() - thumb.getHeight()));
        }
        // Example: share 0.5 over 101 rows gives round(0.5 × 100) = 50, and share 1 always gives
        // the last row.
        int position = Math.round(share * (adapter.a() - 1));
        if (position != lastPosition) {
            lastPosition = position;
            recyclerView.k0(position);
        }
        return true;
    }

    /** After a layout change: the thumb goes back to the top and the next touch scrolls again. */
    public void reset() {
        lastPosition = -1;
        View thumb = scroller.getChildAt(0);
        if (thumb != null) {
            thumb.setTranslationY(0);
        }
    }
}

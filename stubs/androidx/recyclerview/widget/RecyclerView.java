// Stand-in for the AndroidX RecyclerView: a scrolling view that creates and binds one view per item
// (rows of span-count items for a grid), with no recycling; every change notice rebuilds the rows.
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {

    private final LinearLayout content;
    private final ItemAnimator itemAnimator = new ItemAnimator();
    private final ArrayList<View> rows = new ArrayList<View>();
    private LayoutManager layoutManager;
    private e_2 adapter;
    private int pendingPosition = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.view = this;
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(e_2 adapter) {
        this.adapter = adapter;
        adapter.observer.view = this;
        rebuild();
    }

    public void setHasFixedSize(boolean fixedSize) {
    }

    /** Scrolls so that the item at this position is at the top, once laid out. */
    public void k0(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int row = pendingPosition / span();
        if (pendingPosition >= 0 && row < rows.size()) {
            scrollTo(0, rows.get(row).getTop());
        }
        pendingPosition = -1;
    }

    private int span() {
        return layoutManager == null ? 1 : Math.max(1, layoutManager.spanCount);
    }

    void rebuild() {
        content.removeAllViews();
        rows.clear();
        if (adapter == null) {
            return;
        }
        int span = span();
        LinearLayout row = null;
        for (int position = 0, count = adapter.a(); position < count; position++) {
            ViewGroup parent = content;
            if (span > 1) {
                if (position % span == 0) {
                    row = new LinearLayout(getContext());
                    row.setWeightSum(span);
                    content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    rows.add(row);
                }
                parent = row;
            }
            // The view type is always 0; AndroidX passes the adapter's getItemViewType for each
            // position.
            b0 holder = adapter.h(parent, 0);
            holder.position = position;
            adapter.g(holder, position);
            View item = holder.itemView;
            ViewGroup.LayoutParams params = item.getLayoutParams();
            LinearLayout.LayoutParams itemParams = params instanceof LinearLayout.LayoutParams
                    ? (LinearLayout.LayoutParams) params
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (span > 1) {
                itemParams.width = 0;
                itemParams.weight = 1;
            } else {
                rows.add(item);
            }
            parent.addView(item, itemParams);
        }
    }

    /** Item change animations; none are run, the duration is only kept. */
    public static class ItemAnimator {
        public long f_4;
    }

    public abstract static class LayoutManager {

        RecyclerView view;
        int spanCount = 1;

        /** The first visible item's position. */
        public Parcelable onSaveInstanceState() {
            // Saves only the first visible row's first position. AndroidX's LinearLayoutManager
            // saves an anchor position and offset, and its base LayoutManager saves null.
            Bundle state = new Bundle();
            int first = 0;
            if (view != null) {
                int scrollY = view.getScrollY();
                for (int row = 0; row < view.rows.size(); row++) {
                    if (view.rows.get(row).getBottom() > scrollY) {
                        first = row * view.span();
                        break;
                    }
                }
            }
            state.putInt("position", first);
            return state;
        }

        public void onRestoreInstanceState(Parcelable state) {
            if (view != null && state instanceof Bundle) {
                view.k0(((Bundle) state).getInt("position"));
            }
        }
    }

    /** The list adapter. */
    public abstract static class e_2 {

        /** Change notices; each one rebuilds the list's views. */
        public final AdapterObserver observer = new AdapterObserver();

        /** Item count. */
        public abstract int a();

        /** Creates a holder for a row view in the given parent (not yet added to it). */
        public abstract b0 h(ViewGroup parent, int viewType);

        /** Binds the item at this position into the holder's view. */
        public abstract void g(b0 holder, int position);

        /** The item at this position changed. */
        public final void d(int position) {
            observer.c(position, 1);
        }
    }

    public static class AdapterObserver {

        RecyclerView view;

        /** Everything changed. */
        public void b() {
            if (view != null) {
                view.rebuild();
            }
        }

        /** Items in this range changed. */
        public void c(int start, int count) {
            b();
        }

        /** Items were inserted at this range. */
        public void d(int start, int count) {
            b();
        }
    }

    /** A row's view holder. */
    public static class b0 {

        public final View itemView;
        int position = -1;

        public b0(View itemView) {
            this.itemView = itemView;
        }

        /** The adapter position bound to this holder. */
        public int e() {
            return position;
        }
    }
}

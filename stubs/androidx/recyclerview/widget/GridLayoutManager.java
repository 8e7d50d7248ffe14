// Stand-in for the AndroidX GridLayoutManager: rows of spanCount items for the RecyclerView stand-in.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        // Accepts spans below 1; AndroidX throws.
        this.spanCount = spanCount;
    }
}

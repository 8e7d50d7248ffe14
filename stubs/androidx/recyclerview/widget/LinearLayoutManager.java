// Stand-in for the AndroidX LinearLayoutManager: a vertical list layout for the RecyclerView stand-in.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /** Only the vertical, not reversed list (1, false) is used. */
    public LinearLayoutManager(int orientation, boolean reverseLayout) {
    }
}

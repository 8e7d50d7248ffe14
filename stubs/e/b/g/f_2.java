// Stand-in for the AppCompat menu inflater (e.b.g.f_2): an android.view.MenuInflater.
package e.b.g;

import android.content.Context;
import android.view.MenuInflater;

public class f_2 extends MenuInflater {

    public f_2(Context context) {
        super(context);
    }
}

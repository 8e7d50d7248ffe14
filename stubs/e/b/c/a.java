// Stand-in for the AppCompat action bar handle (e.b.c.a): hands on to android.app.ActionBar.
package e.b.c;

import android.app.ActionBar;

public class a {

    private final ActionBar bar;

    public a(ActionBar bar) {
        this.bar = bar;
    }

    public void o(CharSequence title) {
        bar.setTitle(title);
    }

    public void m(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}

/*
 * On each click, passes the stored activity, a one-element array holding the permission string,
 * and the request code to e.i.b.a.e.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

public final class PermissionClickListener implements View.OnClickListener {

    public final Activity activity;
    public final String permission;
    public final int requestCode;

    public PermissionClickListener(Activity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View view) {
        e.i.b.a.e(this.activity, new String[]{permission}, requestCode);
    }
}

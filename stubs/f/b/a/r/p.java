// Stand-in for the image loader's request-manager retriever: every context, activity or fragment gets an app.ads.AppComponent.
package f.b.a.r;

import android.app.Activity;
import android.content.Context;

import f.b.a.RequestManager;

public class p {
    public final FragmentHook h = new FragmentHook();

    /** Lifecycle hook for a fragment's activity; the stand-in's requests end with their view, so there is nothing to register. */
    public static class FragmentHook {
        public void a(Activity activity) {
        }
    }

    /**
     * Makes a new manager on each call; the library reuses one per activity, fragment or
     * application.
     */
    public RequestManager c(Context context) {
        return new app.ads.AppComponent();
    }

    public RequestManager d(Activity activity) {
        return c(activity);
    }

    public RequestManager h(Context context, e.m.a.j fragmentManager, androidx.fragment.app.Fragment fragment, boolean visible) {
        return c(context);
    }
}

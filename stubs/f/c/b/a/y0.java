// Stand-in for the media player's media item (f.c.b.a.y0) and its builder y0.c.
package f.c.b.a;

import android.net.Uri;

public final class y0 {

    public final Uri uri;

    y0(Uri uri) {
        this.uri = uri;
    }

    public static final class c {
        public Uri b;

        public y0 a() {
            return new y0(b);
        }
    }
}

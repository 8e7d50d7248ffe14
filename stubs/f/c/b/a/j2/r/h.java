// Stand-in for the media player's GL video surface (f.c.b.a.j2.r.h); the stand-in player view creates none.
package f.c.b.a.j2.r;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class h extends GLSurfaceView {

    public h(Context context) {
        super(context);
    }
}

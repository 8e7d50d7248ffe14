// Stand-in for the Material attach listener that requests insets (f.c.b.c.s.o): compile-only shape.
package f.c.b.c.s;

import android.view.View;

public class o implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View view) {
        view.requestApplyInsets();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}

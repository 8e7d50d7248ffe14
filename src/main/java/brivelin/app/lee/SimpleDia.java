/*
 * Shows a small screen with the text from the "intent_simple_dia_text" extra, calling v with
 * FEATURE_NO_TITLE before its layout is set; simple_dia_click, bound to a view's tap, finishes it.
 */
package brivelin.app.lee;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import e.b.c.h;

public class SimpleDia extends h {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.instafb_simple_dia);

        String text = getIntent().getStringExtra("intent_simple_dia_text");
        ((TextView) findViewById(R.id.simple_dia_text)).setText(text);
    }

    public void simple_dia_click(View view) {
        finish();
    }
}

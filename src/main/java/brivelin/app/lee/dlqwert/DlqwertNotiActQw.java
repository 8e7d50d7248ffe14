/*
 * Passes the intent's download id, or -1 when absent, on to DlqwertActivityQw, reordering an
 * existing instance to the front, and finishes at once.
 */
package brivelin.app.lee.dlqwert;

import android.content.Intent;
import android.os.Bundle;

import e.b.c.h;

public class DlqwertNotiActQw extends h
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        long dlId = getIntent().getLongExtra("intent_dl_id", -1);


        Intent intent = new Intent(this, DlqwertActivityQw.class);
        intent.putExtra("intent_dl_id", dlId);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}

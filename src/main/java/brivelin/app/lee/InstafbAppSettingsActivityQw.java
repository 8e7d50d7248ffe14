/*
 * onCreate builds the screen: layout, toolbar titled Settings, and a RecyclerView fed by a
 * SettingsAdapter built with this activity. Back deals with opened fragments before the screen
 * itself closes, and the home button finishes at once.
 */
package brivelin.app.lee;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import e.b.c.h;
import e.m.a.j;

import app.ads.SettingsAdapter;

/**
 * Settings screen: the SettingsAdapter rows in a list, and a container for the fragments they open.
 */
public class InstafbAppSettingsActivityQw extends h {

    public FrameLayout fragmentContainer;
    public SettingsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instafb_app_settings_activity_qw);
        // Kept as a field because onBackPressed changes its height.
        fragmentContainer = findViewById(R.id.app_settings_fragment);
        u((Toolbar) findViewById(R.id.app_settings_toolbar));
        q().o("Settings");
        q().m(true);

        RecyclerView list = findViewById(R.id.app_settings_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes directly instead of going through onBackPressed, so fragments
        // open in the container are not closed one by one first.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // count is read before fm.e() runs, so the test below compares against the value from
        // before that call; with 0, Back leaves the screen as usual.
        j fm = l();
        int count = fm.c();
        if (0 < count) {
            fm.e();
            // Collapse the fragment container once the last fragment is popped
            if (1 == count) fragmentContainer.getLayoutParams().height = 0;
        } else {
            super.onBackPressed();
        }
    }
}

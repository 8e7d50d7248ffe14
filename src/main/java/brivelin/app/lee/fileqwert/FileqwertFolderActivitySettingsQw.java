/*
 * Every control starts from a FileqwertFolderActivityQw static. Each change then updates that
 * static at once, where other screens read it, and saves the same value with
 * DownloadHelper.intPref under its key.
 */
package brivelin.app.lee.fileqwert;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import e.b.c.h;

import app.download.util.DownloadHelper;

import brivelin.app.lee.R;

/**
 * File manager settings: hidden files, the default choice for a pasted file that already exists,
 * asking each time, and the in-built player. Each change goes to its static and its preference;
 * the folder screen compares showHidden on return.
 */
public class FileqwertFolderActivitySettingsQw extends h
        implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /** The copyMoveAction values 0, 1 and 2 in button order. */
    public static final int[] ACTION_IDS = {R.id.lxfm_set_replace, R.id.lxfm_set_keep, R.id.lxfm_set_none};

    public CheckBox hiddenBox, askBox, playerBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileqwert_settings_activity_qw);
        // The window's own action bar (this screen has no toolbar).
        e.b.c.a actionBar = q();
        actionBar.o("Settings");
        actionBar.m(true);

        hiddenBox = findViewById(R.id.lxfm_set_hidden);
        askBox = findViewById(R.id.lxfm_set_ask);
        playerBox = findViewById(R.id.lxfm_set_player);
        RadioGroup actionGroup = findViewById(R.id.lxfm_set_action);
        // A box shows as checked only for the value 1; for mediaAutoPlay, both 0 and 2 show as
        // unchecked.
        hiddenBox.setChecked(FileqwertFolderActivityQw.showHidden == 1);
        askBox.setChecked(FileqwertFolderActivityQw.copyMoveAsk == 1);
        playerBox.setChecked(FileqwertFolderActivityQw.mediaAutoPlay == 1);
        int action = FileqwertFolderActivityQw.copyMoveAction;
        // A stored value outside 0..2 leaves no button checked instead of failing on the array
        // index.
        if (action >= 0 && action < ACTION_IDS.length) {
            actionGroup.check(ACTION_IDS[action]);
        }
        // The listeners are attached after the saved values are filled in, so those setChecked and
        // check calls don't write the values back.
        hiddenBox.setOnCheckedChangeListener(this);
        askBox.setOnCheckedChangeListener(this);
        playerBox.setOnCheckedChangeListener(this);
        actionGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton box, boolean checked) {
        // All three boxes share this listener and are told apart by identity; any box that is not
        // one of the first two is taken as playerBox.
        if (box == hiddenBox) {
            FileqwertFolderActivityQw.showHidden = checked ? 1 : 0;
            DownloadHelper.intPref(this, "show_hidden_key", FileqwertFolderActivityQw.showHidden);
        } else if (box == askBox) {
            FileqwertFolderActivityQw.copyMoveAsk = checked ? 1 : 0;
            DownloadHelper.intPref(this, "copy_move_ask", FileqwertFolderActivityQw.copyMoveAsk);
        } else {
            // 1 plays media in the app, 2 hands it to another app.
            FileqwertFolderActivityQw.mediaAutoPlay = checked ? 1 : 2;
            DownloadHelper.intPref(this, "sp_media_auto", FileqwertFolderActivityQw.mediaAutoPlay);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button back to its index in ACTION_IDS; for example, the keep button
        // stores 1 under "copy_move". An id that is not in the array, such as -1 when the group is
        // cleared, changes nothing.
        for (int i = 0; i < ACTION_IDS.length; i++) {
            if (ACTION_IDS[i] == checkedId) {
                FileqwertFolderActivityQw.copyMoveAction = i;
                DownloadHelper.intPref(this, "copy_move", i);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen without going through onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Every box of the group gets its own listener sharing the array. A click leaves exactly that box
 * checked, even when the click had just unchecked an already checked box, so clicking the chosen
 * option keeps it chosen.
 */
package app.files.task;

import android.view.View;
import android.widget.CheckBox;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * The three conflict options of the copy/move options dialog act as one choice: a click checks
 * its box and clears the other two.
 */
public final class CheckBoxClickListener implements View.OnClickListener {

    public final CheckBox[] group;
    public final CheckBox checkBox;

    public CheckBoxClickListener(CheckBox[] group, FileqwertFolderActivityQw activity, CheckBox checkBox) {
        this.group = group;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        for (CheckBox box : group) {
            box.setChecked(box == checkBox);
        }
    }
}

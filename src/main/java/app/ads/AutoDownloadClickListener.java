/*
 * Handles the confirm button of a yes/no dialog for the setting shown in the adapter row with id
 * 3. It saves and shows the choice only when it differs from the row's current subtitle.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import app.download.util.DownloadHelper;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

public final class AutoDownloadClickListener implements DialogInterface.OnClickListener
{
    public final SettingsAdapter adapter;
    public final CheckBox checkBox;
    public final Context context;

    public AutoDownloadClickListener(SettingsAdapter adapter, CheckBox checkBox, Context context) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        SettingsAdapter adapter = this.adapter;
        // The row is looked up by id 3, not by list position, so reordering the items does not
        // change which row is edited.
        int position = adapter.findPosition(3);
        String current = adapter.items[position].subtitle;
        String checkStr = checkBox.isChecked() ? "Yes" :"No";
        // The comparison ignores case, so a subtitle of "yes" matches a checked box and nothing is
        // written.
        if (!current.equalsIgnoreCase(checkStr))
        {
            // The choice is stored as 1 for checked and 2 for unchecked, not as a boolean. For
            // example, unchecking writes 2 to both the static field and the "sp_media_auto"
            // preference.
            int autoPlay = checkBox.isChecked() ? 1 : 2;
            FileqwertFolderActivityQw.mediaAutoPlay = autoPlay;
            DownloadHelper.intPref(context, "sp_media_auto", autoPlay);
            adapter.updateSubtitle(checkStr, 3);
        }
    }
}

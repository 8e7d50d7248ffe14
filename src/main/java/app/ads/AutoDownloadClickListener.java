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
        int cat_position = adapter.findPosition(3);
        String str = adapter.items[cat_position].subtitle;
        String checkStr = checkBox.isChecked() ? "Yes" :"No";
        if (!str.equalsIgnoreCase(checkStr))
        {
            int res = checkBox.isChecked() ? 1 : 2;
            FileqwertFolderActivityQw.mediaAutoPlay = res;
            DownloadHelper.intPref(context, "sp_media_auto", res);
            adapter.updateSubtitle(checkStr, 3);
        }
    }
}

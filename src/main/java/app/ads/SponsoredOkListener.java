/*
 * Handles the sponsored dialog's OK button. It opens url with an ACTION_VIEW intent when one is
 * set, saves the sponsor's sid under the sponsored_sid preference when present, and then dismisses
 * the dialog.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.download.util.DownloadHelper;

import org.json.JSONObject;

public final class SponsoredOkListener implements View.OnClickListener {

    public final String url;
    public final Context context;
    public final JSONObject sponsorJson;
    public final e.b.c.g_2 dialog;

    public SponsoredOkListener(String url,
                               Context context,
                               JSONObject sponsorJson,
                               e.b.c.g_2 dialog) {
        this.url = url;
        this.context = context;
        this.sponsorJson = sponsorJson;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
        int sponsorId = sponsorJson.optInt("sid", -1);
        // -1 is the fallback for a missing or non-numeric sid, so such a sponsor is not recorded.
        if (sponsorId != -1) {
            DownloadHelper.intPref(context, "sponsored_sid", sponsorId);
        }
        dialog.dismiss();
    }
}

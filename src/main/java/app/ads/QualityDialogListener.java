package app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import e.b.c.g_2;

import org.json.JSONArray;

/**
 * Fills the quality list when the dialog shows and replaces the positive button's handler, so the
 * dialog stays open until a quality is picked.
 */
public final class QualityDialogListener implements DialogInterface.OnShowListener {
	
	public final Context context;
	public final RecyclerView list;
	public final JSONArray qualities;
	public final g_2 dialog;
	public final String link;
	
	public QualityDialogListener(Context context, RecyclerView list, JSONArray qualities, g_2 dialog, String link) {
		this.context = context;
		this.list = list;
		this.qualities = qualities;
		this.dialog = dialog;
		this.link = link;
	}
	
	@Override
	public void onShow(final DialogInterface shownDialog) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		list.setLayoutManager(layoutManager);
		final QualityAdapter adapter = new QualityAdapter(qualities);
		list.setAdapter(adapter);
		Button positive = dialog.c(DialogInterface.BUTTON_POSITIVE);
		positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// -1 means no row has been selected yet.
					if (adapter.selected == -1) {
						String msg = "Select a quality to begin downloading.";
						AppUtils.showAlert(context, "Alert", msg);
					} else {
						shownDialog.dismiss();
						QualityOption option = adapter.options[adapter.selected];
						// The page link is passed along with the chosen option's url, name and
						// type.
						DownloadFragment.startDownload(context, option.name, option.url, link, option.type);
					}
				}
			});
	}
}

/*
 * List adapter that splits one info string into rows on the literal "<|>" and shows each row as a
 * title and a value split at its first "=".
 */
package app.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import brivelin.app.lee.R;

import java.util.regex.Pattern;

public class InfoAdapter extends BaseAdapter {

	public String[] lines;
	
	public InfoAdapter(String info) {
		// Pattern.quote is needed because "|" is a regex metacharacter; without it the split would
		// not match the literal separator.
		lines = info.split(Pattern.quote("<|>"));
	}

	@Override
	public int getCount() {
		return lines.length;
	}

	@Override
	public Object getItem(int pos) {
		return lines[pos];
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int pos, View oldView, ViewGroup parent) {
		View v = oldView;
		String title, description;
		
		if (v == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dlqwert_dia_info_lv_qw, null);
		}
		
		String line = lines[pos];
		// Every line must contain "=": indexOf returns -1 otherwise, and substring(0, -1) throws.
		int equalPos = line.indexOf("=");
		
		TextView titleBox = (TextView) v.findViewById(R.id.fxdl_info_lv_q);
		TextView descBox = (TextView) v.findViewById(R.id.fxdl_info_lv_a);
		
		title = line.substring(0, equalPos);
		description = line.substring(equalPos + 1);
		
		titleBox.setText(title);
		descBox.setText(description);
		
		return v;
	}

}

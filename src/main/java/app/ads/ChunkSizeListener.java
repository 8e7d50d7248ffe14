package app.ads;

import android.widget.SeekBar;
import android.widget.TextView;

public final class ChunkSizeListener implements SeekBar.OnSeekBarChangeListener {
	
	public final TextView label;
	
	public ChunkSizeListener(int curr, TextView label) {
		this.label = label;
	}
	
	@Override
	public void onProgressChanged(SeekBar p1, int p, boolean p2) {
		// Progress of 50 or less reads as unlimited: 50 shows "∞", and 51 shows "51 KB".
		String format = p <= 50 ? "\u221E" : p+" KB";
		label.setText("Download chunks size: " + format);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar p1) {}
	
	@Override
	public void onStopTrackingTouch(SeekBar p1) {}
}

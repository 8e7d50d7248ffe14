/*
 * Rewrites the chunk-size label as the seek bar moves and stores no value itself.
 */
package app.ads;

import android.widget.SeekBar;
import android.widget.TextView;

public final class ChunkSizeListener implements SeekBar.OnSeekBarChangeListener {
	
	public final TextView label;
	
	public ChunkSizeListener(int curr, TextView label) {
		this.label = label;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// At 50 or below the label shows the infinity sign: 50 gives the sign and 51 gives "51
		// KB".
		String size = progress <= 50 ? "\u221E" : progress+" KB";
		label.setText("Download chunks size: " + size);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}

/*
 * Keeps a label showing the thread count in step with one slider, and drives a second bar between
 * 0 and 200.
 */
package app.ads;

import android.widget.SeekBar;
import android.widget.TextView;

public final class ThreadSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    public ThreadSeekBarListener(TextView label, SeekBar seekBar)
    {
        this.label = label;
        this.seekBar = seekBar;
    }

    public final TextView label;
    public final SeekBar seekBar;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        label.setText("No. of threads: " + progress);

        // A value of 0 or 1 resets the linked bar to 0. A higher value moves it to 200 only when
        // it is at 0, so dragging to 5 from a zero bar sets it to 200.
        if (progress < 2) {
            this.seekBar.setProgress(0);
        } else {
            if (this.seekBar.getProgress() != 0) return;

            this.seekBar.setProgress(200);
        }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override public void onStopTrackingTouch(SeekBar seekBar) { }
}

/*
 * Wires the download address field and its reset button from the main activity's layout. The field
 * takes no keyboard input. Tapping it while it is empty pastes the first clipboard item, as text
 * or else as its URI string, and shows the reset button. The reset button clears the field and
 * hides itself.
 */
package app.ads;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;

public class DownloadInputView {
	
	public EditText input;
	public ImageButton reset;
	
	public DownloadInputView(final MainActivity activity) {
		input = activity.findViewById(R.id.download_input_text);
		reset = activity.findViewById(R.id.download_input_reset);
		// TYPE_NULL keeps the soft keyboard from editing the field, so text is filled in by the
		// clipboard click below.
		input.setInputType(InputType.TYPE_NULL);
		input.requestFocus();
		input.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EditText editText = (EditText) view;
					// A field that already holds non-blank text is left alone; the reset button is
					// needed to clear it first.
					if (!editText.getText().toString().trim().equals(""))
						return;
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = clipboard.getPrimaryClip();
					if (clip != null) {
						// Only the first clipboard item is used.
						ClipData.Item item = clip.getItemAt(0);
						CharSequence text = item.getText();
						if (text == null) { // not a text content, may be a uri
							Uri uri = item.getUri();
							if (uri != null)
								text = uri.toString();
						}
						// Blank clipboard text, such as only spaces, is ignored, and the reset
						// button stays as it was.
						if (text != null && !text.toString().trim().equals("")) {
							editText.setText(text);
							reset.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		reset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					input.setText(null);
					view.setVisibility(View.GONE);
				}
			});
	}
}

/*
 * Fetches one preview frame for SeekBarPreview off the main thread at the seekPosition captured
 * when the task is created, shows it, and starts a follow-up task if the user has since moved to
 * another position.
 */
package app.ads;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import wseemann.media.FFmpegMediaMetadataRetriever;

public final class ThumbnailTask extends AsyncTask {
	public final SeekBarPreview preview;
	public long position;
	
	public ThumbnailTask(SeekBarPreview preview) {
		this.preview = preview;
		this.position = preview.seekPosition;
	}

	@Override
	public Object doInBackground(Object[] params) {
		// Returns null without a retriever or when no position was chosen (-1).
		if (position != -1) {
			FFmpegMediaMetadataRetriever retriever = preview.retriever;
			if (retriever != null) {
				// The position is multiplied by 1000 for the retriever's time unit; the closest
				// sync frame is tried first, and the exact closest frame only when that returns
				// nothing.
				Bitmap frame = retriever.getScaledFrameAtTime(
						1000 * position, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC, preview.previewWidth, preview.previewHeight
					);
				if (frame == null) {
					frame = preview.retriever.getScaledFrameAtTime(
							1000 * position, FFmpegMediaMetadataRetriever.OPTION_CLOSEST, preview.previewWidth, preview.previewHeight
						);
				}
				return frame;
			}
		}

		return null;
	}


	@Override
	public void onPostExecute(Object result) {
		Bitmap frame = (Bitmap) result;
		super.onPostExecute(frame);
		
		// Set even when the frame is null, which clears the image.
		this.preview.previewImage.setImageBitmap(frame);
		
		// Once the finger is up no follow-up runs, and thumbLoading keeps its value until the next
		// touch down resets it.
		if (this.preview.touching) {
			// If the position moved while decoding, a fresh task captures the new one; otherwise
			// thumbLoading clears so that the next move starts a task.
			if (this.position != this.preview.seekPosition) {
				new ThumbnailTask(this.preview).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				this.preview.thumbLoading = false;
			}
		}
	}


}

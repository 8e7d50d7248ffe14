/*
 * Drives a custom seek bar with a frame preview: touches on the bar move the drag handle, turn its
 * offset into a seek position, show a floating preview with a frame and time, and seek the player
 * on release. loadPreview must be called for each file to open an FFmpegMediaMetadataRetriever and
 * size the preview, and ThumbnailTask then pulls frames from that retriever at seekPosition. Track
 * geometry is measured in a post after layout, and ProgressUpdater reads trackWidth, startX,
 * touching and the label views from here. thumbLoading, touching and seekPosition are shared with
 * ThumbnailTask so that one frame request runs at a time.
 */
package app.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.download.util.DownloadHelper;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;

import java.io.File;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class SeekBarPreview implements View.OnTouchListener {

    public NewExoAct activity;
    public FFmpegMediaMetadataRetriever retriever;
    public TextView elapsedView;
    public TextView remainingView;
    public View dynamicBar;
    public RelativeLayout previewContainer;
    public ImageView previewImage;
    public TextView previewDuration;
    public boolean previewShown;
    /**
     * True while a ThumbnailTask is pending or, for audio-only media, from the first move until
     * the next touch down; it also stops the handle from jumping to the finger on later moves.
     */
    public boolean thumbLoading;
    /**
     * Set for the whole gesture from down to up; ProgressUpdater leaves the handle alone and
     * ThumbnailTask keeps chaining only while it is true.
     */
    public boolean touching;
    /**
     * After loadPreview these include twice the border width, and that size is used both for
     * placing the container and for frame requests.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Handle X at the track's start and end, offset by half the handle width so the handle centers
     * on the bar ends; -1 until the posted measurement runs.
     */
    public int startX = -1;
    public int endX = -1;
    public int trackWidth = -1;
    /**
     * leftBound, rightBound and contentRight limit where the preview container may be placed.
     */
    public int leftBound = 0;
    public int rightBound = 0;
    public int contentRight = -1;
    public float lastX = -1;
    /**
     * Read lazily from the player on touch down; while it stays -1 touches are ignored.
     */
    public long duration = -1;
    /**
     * -1 when no position has been chosen in the current gesture.
     */
    public long seekPosition = -1;


    /**
     * Fits a video's aspect ratio into a preview box: the longer side keeps the box size and the
     * other is scaled. With a 160x90 box, a 1920x1080 video gives 160x90 and a 1080x1920 video
     * gives round(90/1920*1080) = 51 by 90; square videos keep the box.
     */
    public static class Dimensions {
        public int width = -1;
        public int height = -1;

        public Dimensions(String widthStr, String heightStr, int width, int height) {
            // width stays -1 when either string is null, which tells the caller to keep its own
            // size.
            if (widthStr == null || heightStr == null) return;

            this.width = width;
            this.height = height;

            int videoWidth = -1;
            int videoHeight = -1;
            try {
                videoWidth = Integer.parseInt(widthStr);
                videoHeight = Integer.parseInt(heightStr);
            } catch (NumberFormatException ignored) {}

            // Unparseable numbers return with the box size already copied in, so the caller uses
            // the box unchanged.
            if (videoWidth == -1 || videoHeight == -1) return;

            if (videoWidth > videoHeight) {
                this.height = Math.round(((float) this.width / videoWidth) * videoHeight);
            } else if (videoHeight > videoWidth) {
                this.width = Math.round(((float) this.height / videoHeight) * videoWidth);
            }
        }
    }


    public SeekBarPreview(NewExoAct activity) {

        this.activity = activity;
        final View seekbarCont = activity.findViewById(R.id.papp_id_exo_seekbar_cont);
        final View controller = activity.findViewById(R.id.papp_ui_exo_controller);

        seekbarCont.setOnTouchListener(this);

        elapsedView = activity.findViewById(R.id.papp_id_exo_timer1);
        remainingView = activity.findViewById(R.id.papp_id_exo_timer2);
        dynamicBar = activity.findViewById(R.id.papp_id_exo_seekbar_dynamic);
        previewContainer = activity.findViewById(R.id.papp_id_exo_preview);
        previewImage = activity.findViewById(R.id.papp_id_exo_preview_image);
        // Outline clipping needs API 21, so older devices show the image unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewImage.setClipToOutline(true);
        }
        previewDuration = activity.findViewById(R.id.papp_id_exo_preview_duration);

        // Measured after layout, because left, right and width read 0 before the views are laid
        // out. With a bar from 40 to 640 and a 20 px handle, startX is 30, endX 630 and trackWidth
        // 600, and the handle is parked at the start.
        controller.post(new Runnable() {
            @Override
            public void run() {
                int dragWidthHalf = (activity.dragView.getWidth() / 2);
                startX = seekbarCont.getLeft() - dragWidthHalf;
                endX = seekbarCont.getRight() - dragWidthHalf;
                trackWidth = endX - startX;
                activity.dragView.setX(startX);
                leftBound = controller.getLeft();
                rightBound = controller.getRight();
                contentRight = leftBound + controller.getWidth();
            }
        });
    }


    /**
     * Resets duration so the next touch down rereads it from the player, and restores the default
     * preview size from resources before fitting it to the new media.
     */
    public void loadPreview(File file) {
        duration = -1;
        previewHeight = activity.getResources().getDimensionPixelSize(R.dimen.pappExoPreviewHeight);
        previewWidth = activity.getResources().getDimensionPixelSize(R.dimen.pappExoPreviewWidth);

        // Only one retriever is kept open; the earlier one is released before a new one is
        // created.
        if (retriever != null) retriever.release();
        retriever = new FFmpegMediaMetadataRetriever();
        Bitmap preview = null;

        try {
            retriever.setDataSource(file.getAbsolutePath());

            String videoWidth = null;
            String videoHeight = null;

            // Audio-only media has no frames, so the embedded art, or the papp_ngaosa drawable
            // when none decodes, serves as the preview, and its own size drives the fit.
            if (activity.audioOnly) {
                byte[] art = retriever.getEmbeddedPicture();
                preview = art != null ? BitmapFactory.decodeByteArray(art, 0, art.length) : null;
                if (preview == null) {
                    preview = BitmapFactory.decodeResource(activity.getResources(), R.drawable.papp_ngaosa);
                }
                videoWidth = String.valueOf(preview.getWidth());
                videoHeight = String.valueOf(preview.getHeight());
            } else {
                videoWidth = retriever.extractMetadata("video_width");
                videoHeight = retriever.extractMetadata("video_height");
            }

            Dimensions dimensions = new Dimensions(videoWidth, videoHeight, previewWidth, previewHeight);

            if (dimensions.width != -1) {
                previewWidth = dimensions.width;
                previewHeight = dimensions.height;
            }

            if (activity.audioOnly) {
                if (preview != null) {
                    preview = Bitmap.createScaledBitmap(preview, previewWidth, previewHeight, false);
                }
            } else {
                preview = retriever.getScaledFrameAtTime(-1, previewWidth, previewHeight);
            }

        } catch (RuntimeException e) {
            // Any runtime failure drops the retriever, so later ThumbnailTasks find it null and
            // return no frame.
            e.printStackTrace();
            if (retriever != null) {
                retriever.release();
                retriever = null;
            }
        }

        // Applied on both branches, forcing the bitmap to exactly the fitted size.
        if (preview != null) {
            preview = Bitmap.createScaledBitmap(preview, previewWidth, previewHeight, false);
        }

        ViewGroup.LayoutParams params = previewImage.getLayoutParams();
        params.height = previewHeight;
        params.width = previewWidth;
        previewImage.setImageBitmap(preview);

        // The border is added after the image size is set, so previewWidth and previewHeight now
        // describe the whole container: a 160 px image with a 2 px border becomes 164.
        int border = activity.getResources().getDimensionPixelSize(R.dimen.pappBorder) * 2;
        previewWidth += border;
        previewHeight += border;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View dragHandle = activity.dragView;
        // Tells events from the drag handle apart from events on the bar container.
        boolean dragTouched = view.getId() == R.id.papp_id_exo_drag;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Duration is fetched once per loaded file; if it is still -1 the gesture is
                // declined by returning false, so no move or up events follow.
                if (duration == -1) {
                    if (activity.player != null) duration = activity.player.getDuration();
                }

                if (duration == -1) return false;

                // The controls stay up during the drag: the hide timer is cancelled and the
                // controls are shown if hidden.
                activity.touchListener.cancelHide();
                if (!activity.touchListener.isControllerVisible()) {
                    ExoSeekController.showControls(activity);
                }

                thumbLoading = false;
                seekPosition = -1;
                touching = true;

                lastX = event.getX();
                // Returning true is what makes this gesture's move and up events arrive here.
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!activity.touchListener.isControllerVisible()) {
                    activity.touchListener.cancelHide();
                    ExoSeekController.showControls(activity);
                }

                // For the handle, lastX stays at the down position: X is relative to the handle,
                // which moves with the finger, so the distance from the original touch point is
                // the step to add.
                float deltaX = event.getX() - lastX;
                float nextX = dragHandle.getX() + deltaX;

                if (!dragTouched) {
                    if (!thumbLoading) {
                        // first move on the bar: jump the handle to the touch point
                        nextX =  event.getX() + Math.round(dragHandle.getWidth() / 2f);
                    }
                    // For the bar, X is relative to the bar itself, so lastX is updated on every
                    // move and deltaX stays an incremental step.
                    lastX = event.getX();
                }

                // Clamped so the handle never leaves the range from startX to endX.
                nextX = nextX < startX ? startX : (nextX > endX ? endX : nextX);

                // An unchanged handle position means no new seek position, so the event is
                // declined.
                if (nextX == dragHandle.getX()) return false;

                // Example: startX 30, nextX 180 and trackWidth 600 give offset 0.25, so a duration
                // of 200000 yields seekPosition 50000.
                float offset = (nextX - startX) / trackWidth;
                seekPosition = Math.round(duration * offset);

                if (!previewShown) {
                    previewShown = true;
                    previewContainer.setVisibility(View.VISIBLE);
                }

                // Only one ThumbnailTask runs at a time, restarting itself from onPostExecute
                // while the position keeps changing; audio-only media starts none, so its art
                // preview stays.
                if (!thumbLoading) {
                    thumbLoading = true;
                    if (!activity.audioOnly) {
                        new ThumbnailTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                previewDuration.setText(DownloadHelper.formatElapsedTime(activity.formatBuilder, activity.formatter, seekPosition));

                // The preview slides proportionally across the content width, then is clamped
                // between leftBound and rightBound minus its width. With leftBound 0, a 700 px
                // controller and a 180 px preview, offset 0.25 places it at 130.
                float containerX = offset * (contentRight - previewWidth);

                containerX = containerX < leftBound ? leftBound : (containerX + previewWidth > rightBound ? rightBound - previewWidth : containerX);

                previewContainer.setX(containerX);

                dragHandle.setX(nextX);
                return true;

            case MotionEvent.ACTION_UP:
                // A drag hands seekPosition to player.a unless it equals player.o0().
                if (seekPosition >= 0 && seekPosition != activity.player.o0()) {
                    activity.player.a(seekPosition);
                } else if (seekPosition == -1 && view.getId() == R.id.papp_id_exo_seekbar_cont) {
                    // A tap on the bar with no move jumps straight to the tapped fraction, so x
                    // 300 on a 600 px track seeks to half the duration; a tap on the handle alone
                    // does not seek.
                    offset = event.getX() / (trackWidth * 1.0f);
                    activity.player.a(Math.round(duration * offset));
                }

                // Gesture state is reset and the preview hidden before the hide timer restarts.
                seekPosition = -1;
                touching = false;
                previewShown = false;
                previewContainer.setVisibility(View.GONE);

                activity.touchListener.restartHideTimer();
                return true;

            default:
                return false;
        }
    }
}

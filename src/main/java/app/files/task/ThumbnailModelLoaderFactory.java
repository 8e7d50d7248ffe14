/*
 * Produces a bitmap for a list row from the FileItem's file. The mime type, taken from the file
 * name, chooses between decoding an image at a reduced sample size and grabbing a scaled video
 * frame. Any other type throws, so no bitmap is produced for it.
 */
package app.files.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.download.util.DownloadHelper;

import java.io.File;
import java.io.IOException;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Row thumbnails for the image loader: an image file decoded near the requested size, or a video's
 * first frame. Runs off the main thread.
 */
public class ThumbnailModelLoaderFactory implements f.b.a.q.w.ModelLoaderFactory<FileItem, Bitmap> {

    /** The loaders need no context. */
    public ThumbnailModelLoaderFactory(Context context) {
    }

    @Override
    public Bitmap load(FileItem item, int width, int height) throws Exception {
        File file = item.file;
        String mime = DownloadHelper.getMimeType(file.getName());
        // At least 1, so even a zero-sized request gives a usable target; for example, a 300x200
        // request asks for 300.
        int size = Math.max(1, Math.max(width, height));
        if (mime != null && mime.startsWith("image")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // The sample size doubles while the short side still reaches size after one more
            // halving. A 4000x3000 image with size 256 stops at 8, because 3000/16 = 187 is too
            // small, and decodes at about 500x375.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        if (mime != null && mime.startsWith("video")) {
            FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String widthText = retriever.extractMetadata("video_width");
                String heightText = retriever.extractMetadata("video_height");
                int w = widthText != null ? Integer.parseInt(widthText) : size;
                int h = heightText != null ? Integer.parseInt(heightText) : size;
                // Missing metadata falls back to size, which makes scale 1. A 1920x1080 video with
                // size 256 gives a scale of 0.133 and a 256x144 frame, with each side kept at 2 or
                // more.
                float scale = (float) size / Math.max(w, h);
                return retriever.getScaledFrameAtTime(-1, Math.max(2, Math.round(w * scale)),
                        Math.max(2, Math.round(h * scale)));
            } finally {
                retriever.release();
            }
        }
        throw new IOException("No thumbnail for " + file.getName());
    }
}

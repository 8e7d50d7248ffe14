// Stand-in for FFmpegMediaMetadataRetriever (wseemann.media): hands on to Debian's ffprobe and ffmpeg programs.
package wseemann.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers through the ffprobe and ffmpeg programs run as child processes, where the public library
 * calls FFmpeg natively. The probe in setDataSource fills only duration, video_width and
 * video_height, so other keys the library serves, such as title or artist, give null here. Frames
 * are encoded as PNG by ffmpeg and decoded with BitmapFactory. Embedded art is copied out of its
 * stream unchanged. Any failed or empty run gives null, and its error output is discarded.
 */
public class FFmpegMediaMetadataRetriever {

    public static final int OPTION_CLOSEST_SYNC = 2;
    public static final int OPTION_CLOSEST = 3;

    private volatile String path;
    private final Map<String, String> metadata = new HashMap<>();
    /** Index of the stream that holds embedded art, or -1. */
    private int pictureStream = -1;

    /**
     * Reads the duration ("duration", ms), the size of the first video stream ("video_width",
     * "video_height") and where embedded art is. Throws IllegalArgumentException for a file that
     * ffprobe cannot read.
     */
    public void setDataSource(String path) {
        byte[] out = run(Arrays.asList("ffprobe", "-v", "error", "-of", "json", "-show_entries",
                "format=duration:stream=index,codec_type,width,height:stream_disposition=attached_pic", path));
        if (out == null) {
            throw new IllegalArgumentException("Cannot read " + path);
        }
        try {
            JSONObject probe = new JSONObject(new String(out, StandardCharsets.UTF_8));
            JSONObject format = probe.optJSONObject("format");
            if (format != null && format.has("duration")) {
                metadata.put("duration", String.valueOf(Math.round(format.getDouble("duration") * 1000)));
            }
            JSONArray streams = probe.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                if (!"video".equals(stream.optString("codec_type"))) {
                    continue;
                }
                JSONObject disposition = stream.optJSONObject("disposition");
                if (disposition != null && disposition.optInt("attached_pic") == 1) {
                    if (pictureStream == -1) {
                        pictureStream = stream.getInt("index");
                    }
                } else if (!metadata.containsKey("video_width")) {
                    metadata.put("video_width", stream.optString("width", null));
                    metadata.put("video_height", stream.optString("height", null));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        this.path = path;
    }

    public String extractMetadata(String key) {
        return metadata.get(key);
    }

    /** The embedded art as its encoded bytes, or null. */
    public byte[] getEmbeddedPicture() {
        if (pictureStream == -1) {
            return null;
        }
        return run(Arrays.asList("ffmpeg", "-v", "error", "-i", path, "-map", "0:" + pictureStream,
                "-c", "copy", "-f", "image2pipe", "-"));
    }

    public Bitmap getScaledFrameAtTime(long timeUs, int width, int height) {
        return getScaledFrameAtTime(timeUs, OPTION_CLOSEST_SYNC, width, height);
    }

    /**
     * The frame at timeUs (microseconds; below 0, the first frame) scaled to width x height, or
     * null. OPTION_CLOSEST decodes to the exact time, the other options take the key frame before it.
     */
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        String source = path;
        if (source == null) {
            return null;
        }
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error"));
        if (timeUs >= 0) {
            if (option != OPTION_CLOSEST) {
                command.add("-noaccurate_seek");
            }
            command.addAll(Arrays.asList("-ss", String.format(Locale.US, "%.6f", timeUs / 1e6)));
        }
        command.addAll(Arrays.asList("-i", source, "-frames:v", "1", "-vf", "scale=" + width + ":" + height,
                "-c:v", "png", "-f", "image2pipe", "-"));
        byte[] png = run(command);
        return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    public void release() {
        path = null;
        metadata.clear();
        pictureStream = -1;
    }

    /** Runs a program and returns what it wrote, or null when it failed or wrote nothing. */
    private static byte[] run(List<String> command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(new File("/dev/null")).start();
            process.getOutputStream().close();
            byte[] out;
            try (InputStream in = process.getInputStream()) {
                out = in.readAllBytes();
            }
            return process.waitFor() == 0 && out.length > 0 ? out : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}

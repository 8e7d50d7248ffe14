/*
 * Static settings and pure string helpers for a download's keys and merge file; nothing here
 * touches the file system.
 */
package app.download;

import java.io.File;

/**
 * Preference keys and file paths of one download, and the merge settings from the config.
 */
public class DownloadPaths {
    /** The config's "ffmpeg_extra": FFmpeg arguments joined by "<|xtra|>", put before the output. */
    public static String ffmpegExtra;
    /** -1 until MainActivity has set the FFmpeg log level. */
    public static int logInitState = -1;

    /**
     * Key of the second stream's URL, e.g. 42 gives "42LP", apart from "42" (the record) and
     * "42CL" (the size). A value ending in "<|xtra|>" means the second stream is being fetched.
     */
    public static String prefKey(Object downloadId) {
        return downloadId + "LP";
    }

    /**
     * The merge output next to the stage files, with the title's extension so that FFmpeg picks
     * the container: id 42 and title "clip.mp4" give "merge42.mp4" (".mp4" when the title has
     * none).
     */
    public static String mergeFilePath(DownloadState info) {
        // A null title or one without a dot gives -1 and the .mp4 default; only the last dot
        // counts, so "a.b.webm" gives ".webm".
        int dot = info.title == null ? -1 : info.title.lastIndexOf('.');
        String ext = dot != -1 ? info.title.substring(dot) : ".mp4";
        // downloadDir must already be set, or the path begins with "null".
        return DownloadManager.downloadDir + File.separator + "merge" + info.downloadId + ext;
    }
}

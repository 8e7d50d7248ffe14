/*
 * Process-wide settings shared through static fields: scripts, reward thresholds, the AdManager,
 * host lists and configurable Entry records, with DownloadFragment reading adManager for its
 * banner and pair for its secondary button. A value of -1 or null marks a setting not yet
 * assigned.
 */
package app.ads;

import android.view.View;

import app.files.task.FileListAdapter;

import java.io.File;
import java.util.ArrayList;

public class DownloadState {
    public static String jsParser = null;
    public static int rewardMilestone = -1;
    public static long rewardDuration = -1;
    public static String jsFab = null;
    public static AdManager adManager = null;
    public static Entry rateExit = null;
    public static Entry fileVideo = null;
    public static Entry mismatched = null;
    public static String jsVideoCheck = null;
    public static ArrayList<String> fbHosts = null;
    public static StringPair pair = null;

    /**
     * Multipurpose record: the constructor fills the dialog-style fields (title, text, link,
     * button labels, image, style), while the file, view, item and prefix fields are left for
     * callers to set.
     */
    public static class Entry {
        public int id;
        public boolean selected;
        public String title;
        public String text;
        public String cancelLabel;
        public String okLabel;
        public String link;
        public String image;
        public String folder;
        public String fileName;
        public String mimeType;
        public File file;
        public int style;
        public int retries = 0;
        public View view;
        public FileListAdapter.Item item;
        public ArrayList<String> prefixes;
        public boolean showAds;
        public String uri;
        public int mode;

        public Entry(int id, String title, String text, String link, String cancelLabel, String okLabel, String image, int style) {
            this.id = id;
            this.title = title;
            this.text = text;
            this.cancelLabel = cancelLabel;
            this.okLabel = okLabel;
            this.link = link;
            this.image = image;
            this.style = style;
        }

        /**
         * Compares only the part before the first slash, so video/mp4 is looked up as video; with
         * no prefixes list every argument is rejected.
         */
        public boolean matchesPrefix(String prefix) {
            if (prefixes != null) {
                prefix = prefix.substring(0, prefix.indexOf("/"));
                return prefixes.contains(prefix);
            }
            return false;
        }
    }

}

/*
 * Holds one listed File together with three display marks. The adapter reads the marks when
 * drawing a row and carries them over when the same folder is listed again.
 */
package app.files.task;

import java.io.File;

/**
 * One row of the folder list: a file, a folder or a storage root. It is also the image loader's
 * model for the row thumbnail (ThumbnailModelLoaderFactory).
 */
public class FileItem {

    public File file;

    /** Newly created or pasted rows are drawn highlighted. */
    public boolean highlighted;

    /** Selected in the action mode. */
    public boolean selected;

    /** On the clipboard of a cut, drawn faded until pasted or cancelled. */
    public boolean cut;

    public FileItem(File file) {
        this.file = file;
    }
}

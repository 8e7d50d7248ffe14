/*
 * Holds the switches and running totals for a recursive scan of a folder's plain files. The same
 * object then carries the byte progress of the transfer that uses the scan's results.
 */
package app.files.task;

import java.io.File;
import java.util.ArrayList;

/**
 * What FileUtils.scanFolder accumulates over the plain files below a folder, and the progress of
 * the transfer that follows the scan.
 */
public class FolderScanOptions {

    public final boolean countFiles, sumSize, collectFiles;

    public int fileCount;
    public long totalSize;
    public ArrayList<File> collected;

    /** Bytes of the files done before currentFile, and the file in transfer. */
    public long scannedBytes;
    /**
     * volatile makes a write from one thread, such as the transfer thread, visible to any other
     * thread that reads it.
     */
    public volatile File currentFile;

    /**
     * countFiles counts plain files in fileCount, sumSize adds their lengths to totalSize and
     * collectFiles gathers them in collected. No caller counts folders (countFolders).
     */
    public FolderScanOptions(boolean countFolders, boolean countFiles, boolean sumSize, boolean collectFiles) {
        this.countFiles = countFiles;
        this.sumSize = sumSize;
        this.collectFiles = collectFiles;
        if (collectFiles) {
            collected = new ArrayList<>();
        }
    }
}

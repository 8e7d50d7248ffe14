/*
 * Plain public fields that a batch's worker thread and its progress dialog read and write
 * directly, with no locking; only cancelled is volatile, so a cancel set on the dialog's thread is
 * seen by the running worker.
 */
package app.files.task;

import java.util.HashMap;

/**
 * State shared by one copy, move or delete batch, its worker thread and its progress dialog.
 */
public class TransferState {

    /**
     * For a move: "yes" when source and target share a storage, "no" when not, "check" to decide
     * per item. Null until the batch decides.
     */
    public String choice;

    /** True when every path can be written with plain file calls. */
    public boolean directAccess;

    /** Storage root to "normal", its granted tree uri, or "no_write". */
    public HashMap<String, String> rootStates;

    public FolderScanOptions scan;

    /** Set by the progress dialog's cancel button; the worker stops at the next file. */
    public volatile boolean cancelled;
}

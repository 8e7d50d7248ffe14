/*
 * Sorts chunk files by the number before the dash, parsed as a long, so it expects names that pass
 * ChunkFileFilter.
 */
package app.download;

import java.io.File;
import java.util.Comparator;

/**
 * Orders chunk files "<start>-<end>.fxdl" by their start offset, numerically, so "900-999" comes
 * before "1000-1999".
 */
public class ChunkFileOrder implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        return Long.compare(start(f1), start(f2));
    }

    private static long start(File f) {
        String name = f.getName();
        return Long.parseLong(name.substring(0, name.indexOf('-')));
    }
}

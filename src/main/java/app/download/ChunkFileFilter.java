/*
 * Accepts only regular files whose whole name is digits, a dash, digits and ".fxdl".
 */
package app.download;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the chunk files of a chunk folder, named "<start>-<end>.fxdl".
 */
public class ChunkFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().matches("\\d+-\\d+\\.fxdl");
    }
}

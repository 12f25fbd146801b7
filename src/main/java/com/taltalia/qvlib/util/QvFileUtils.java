/*
 * Deletes a folder's content recursively, leaving the folder itself in place.
 */
package com.taltalia.qvlib.util;

import java.io.File;

public class QvFileUtils {

    /**
     * Deletes everything inside the folder (sub-folders with their content); the folder stays.
     */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) return;
        for (File f : files) {
            // Sub-folder content goes first because File.delete does not remove a non-empty
            // directory.
            if (f.isDirectory()) delAllFile(f.getPath());
            f.delete();
        }
    }
}

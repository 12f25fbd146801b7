/*
 * Streams each listed file through an 8 KB buffer into its own entry of a new zip, closing every
 * stream even when a step throws.
 */
package com.taltalia.qvlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class QvZipUtil {

    /**
     * Writes the given files into one zip at zipPath, each stored under its own name.
     */
    public static void zipFolder(String zipPath, String[] files) throws Exception {
        byte[] buf = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : files) {
                File file = new File(path);
                // Entries use the bare file name, so two paths ending in the same name make
                // ZipOutputStream throw a duplicate-entry ZipException.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                out.closeEntry();
            }
        }
    }
}

/*
 * Copies one local media file into shared storage so that gallery apps see it. The name ending
 * picks video or image, which sets the folder and MIME type. From Android 10 the copy goes through
 * a MediaStore insert with RELATIVE_PATH. Before that, it writes into the public folder and asks
 * the media scanner to index the file. relativePath is static and shared, so set it before saving.
 */
package app.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's snapshots and recordings into the shared Pictures or Movies collection, in a
 * sub-folder named by setRelativePath (the app name).
 */
public class MediaSaver {
    private static String relativePath = "";

    public static void setRelativePath(String path) {
        // Null becomes empty, so the path never contains the word "null". Empty puts files
        // straight into Pictures or Movies.
        relativePath = path == null ? "" : path;
    }

    /**
     * @return false when the file can't be read or the copy fails
     */
    public static boolean saveToGallery(Context context, File file) {
        // Only .mp4 counts as video. Every other file is stored as image/jpeg in Pictures, even a
        // png.
        boolean video = file.getName().toLowerCase().endsWith("mp4");
        String folder = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        String mime = video ? "video/mp4" : "image/jpeg";
        try (InputStream in = new FileInputStream(file)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                // For example, DIRECTORY_PICTURES + "/" + the app name places the copy in that
                // sub-folder.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + File.separator + relativePath);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert returns null when the provider refuses the row, and nothing is copied
                // then.
                if (uri == null) return false;
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) return false;
                    copy(in, out);
                }
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(folder), relativePath);
                // The mkdirs result is ignored. A missing folder shows up as an IOException from
                // FileOutputStream, which returns false.
                dir.mkdirs();
                File target = new File(dir, file.getName());
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
                // The scan makes the new file show in galleries; the null callback means nothing
                // waits for it to finish.
                MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{mime}, null);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // read may fill less than the buffer, so only n bytes are written. -1 marks the end.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}

/*
 * Reads the size of a content URI through a read-only file descriptor, closes any Closeable by
 * logging close failures instead of throwing them, and deletes a file given its path or a URI's
 * path component.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.pelnenix.sdk.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Returns 0 both when the resolver hands back no descriptor and when opening or reading fails,
     * so 0 can mean an empty file or a failure.
     */
    public static long getFileSize(Context context, Uri uri) {
        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fileDescriptor == null) {
                return 0;
            }
            return fileDescriptor.getStatSize();
        } catch (Exception e) {
            Logger.e("failed to open file %s", e);
            return 0;
        } finally {
            // Runs on every exit, including the early returns; closeSafely ignores the null left
            // when opening failed.
            closeSafely(fileDescriptor);
        }
    }

    /**
     * A null argument is a no-op, and only IOException is caught, so other exceptions still
     * propagate.
     */
    public static void closeSafely(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.e("failed to close file %s", e);
        }
    }

    public static void deleteFile(String filePath) {
        new File(filePath).delete();
    }

    public static void deleteFile(Uri filePath) {
        // Only the URI's path component is used as the file path.
        deleteFile(filePath.getPath());
    }
}

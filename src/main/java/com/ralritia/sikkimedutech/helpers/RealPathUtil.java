/*
 * Resolves a picked Uri to a local file path. A file Uri gives its own path. A content Uri gives
 * the DATA column when that names an existing file; otherwise the stream is copied into the cache
 * folder. Null when the Uri is null or the copy fails.
 */
package com.ralritia.sikkimedutech.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a picked Uri. A content Uri without a readable file path is copied into the
 * app's cache folder under its display name.
 */
public class RealPathUtil {

    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();

        ContentResolver resolver = context.getContentResolver();
        String path = null;
        // The last path segment is the fallback name when the query gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (data >= 0) path = cursor.getString(data);
                if (display >= 0 && cursor.getString(display) != null) name = cursor.getString(display);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // A DATA path that no longer points to a readable file falls through to the copy.
        if (path != null && new File(path).isFile()) return path;

        // Keeps only the last part of the name, so "docs/a.pdf" is written as cache/a.pdf; an
        // empty name, "." or ".." becomes picked_file.
        if (name != null) name = new File(name).getName();
        File copy = new File(context.getCacheDir(),
                name == null || name.isEmpty() || name.equals(".") || name.equals("..") ? "picked_file" : name);
        // An existing cache file of the same name is overwritten, so two picks with the same
        // display name share one path.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // The caller gets null rather than a path to a partial copy.
            return null;
        }
        return copy.getPath();
    }
}

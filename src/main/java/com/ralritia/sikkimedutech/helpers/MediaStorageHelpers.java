package com.ralritia.sikkimedutech.helpers;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Media files of the app live in the public Pictures folder, under "Sikkim Edutech".
 */
public class MediaStorageHelpers {

    private static final String IMAGE_DIRECTORY_NAME = "Sikkim Edutech";

    private static File getMediaStorageDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        return (dir.exists() || dir.mkdirs()) ? dir : null;
    }

    /**
     * A new file name for a capture: type 1 an image (.jpg), 2 a video (.mp4), 3 an audio
     * recording (.amr). Null for another type or when the folder cannot be made.
     */
    public static File getOutputMediaFile(int type) {
        File dir = getMediaStorageDir();
        if (dir == null) return null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        if (type == 1) return new File(dir, "IMG_" + timeStamp + ".jpg");
        if (type == 2) return new File(dir, "VID_" + timeStamp + ".mp4");
        if (type == 3) return new File(dir, "AUD_" + timeStamp + ".amr");
        return null;
    }

    /** Closes a stream, if there is one, ignoring an error in closing it. */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Keeps a copy of a picked file in the app's folder, under the same name. Failures are
     * ignored: the caller goes on with the original file.
     */
    public static void copyFile(String path) {
        File dir = getMediaStorageDir();
        if (path == null || dir == null) return;
        File source = new File(path);
        File target = new File(dir, source.getName());
        if (!source.isFile() || target.getAbsolutePath().equals(source.getAbsolutePath())) return;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package com.ralritia.sikkimedutech.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures attached to support issues: a file for the crop, and the picture as a Base64 JPEG
 * string, at most w by h pixels.
 */
public class PhotoUtility {

    /**
     * A new empty JPEG file in the app's Pictures folder; null when it cannot be made.
     */
    public static File getImageFile(Context context) {
        try {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) dir = context.getFilesDir();
            return File.createTempFile("IMG_", ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The thumbnail string of the picture at uri; null when it cannot be read.
     */
    public static String getStringFromURI(Context context, Uri uri, int width, int height) {
        return encode(context, uri, width, height, 70);
    }

    /**
     * The full-size string of the picture at uri, in better quality; null when it cannot be read.
     */
    public static String getStringFromURILarge(Context context, Uri uri, int width, int height) {
        return encode(context, uri, width, height, 90);
    }

    public static String getStringFromBitmap(Bitmap bitmap) {
        return ImageConversion.BitMapToString(bitmap);
    }

    public static String getBase64String(String str) {
        return ImageConversion.getBase64String(str);
    }

    private static String encode(Context context, Uri uri, int width, int height, int quality) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (bitmap == null) return null;
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

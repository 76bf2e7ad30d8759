package com.ralritia.sikkimedutech.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Images travel as Base64 strings in the JSON of the backend.
 */
public class ImageConversion {

    /**
     * Decodes a Base64 image; null when the string is null or holds no image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] bytes = Base64.decode(getBase64String(encodedString), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Encodes a bitmap as Base64 of its JPEG bytes.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The bare Base64 part of an image string: a "data:image/...;base64," prefix is dropped.
     */
    public static String getBase64String(String str) {
        if (str != null && str.startsWith("data:") && str.contains(",")) {
            return str.substring(str.indexOf(',') + 1);
        }
        return str;
    }
}

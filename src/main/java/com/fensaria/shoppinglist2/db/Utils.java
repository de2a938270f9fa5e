package com.fensaria.shoppinglist2.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Utils {

    /**
     * This function loads the image of an uri (content: or file:) sampled down to fit in the
     * given size.
     *
     * @param context
     *            The application context.
     * @param uri
     *            The uri of the image.
     * @param width
     *            Maximum width.
     * @param height
     *            Maximum height.
     * @return Bitmap The scaled image, or null when the uri can't be opened.
     */
    public static Bitmap scaleBitmap(Context context, String uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Primero se leen solo las dimensiones
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > width
                    || options.outHeight / options.inSampleSize > height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(Uri.parse(uri));
            Bitmap b = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This function hashes a password with a random salt, so that it is never stored as it is.
     *
     * @param pass
     *            The password.
     * @return String The salt and the PBKDF2 hash in Base64, joined by ':', or null when the
     *         platform can't hash.
     */
    public static String hashPassword(String pass) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pass.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}

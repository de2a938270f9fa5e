package com.fensaria.shoppinglist2.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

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
}

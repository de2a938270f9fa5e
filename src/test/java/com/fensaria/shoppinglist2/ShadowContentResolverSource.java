package com.fensaria.shoppinglist2;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.ContentResolver;
import android.graphics.ImageDecoder;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the device's decoding of a picture from a file descriptor, which Robolectric
 * 4.18.1 lacks on Android SDK 35 (its decoder comes back null). ImageView.setImageURI goes through
 * here when an edit screen shows a stored photo: the picture is read as a stream instead, the way
 * the framework itself reads one that can't be opened as a descriptor.
 */
@Implements(className = "android.graphics.ImageDecoder$ContentResolverSource", isInAndroidSdk = false)
public class ShadowContentResolverSource {

    @RealObject
    private ImageDecoder.Source source;

    @Implementation
    protected ImageDecoder createImageDecoder(boolean preferAnimation) throws IOException {
        ContentResolver resolver = ReflectionHelpers.getField(source, "mResolver");
        Uri uri = ReflectionHelpers.getField(source, "mUri");
        InputStream in = resolver.openInputStream(uri);
        return ReflectionHelpers.callStaticMethod(ImageDecoder.class, "createFromStream",
                from(InputStream.class, in), from(boolean.class, true), from(boolean.class, preferAnimation),
                from(ImageDecoder.Source.class, source));
    }
}

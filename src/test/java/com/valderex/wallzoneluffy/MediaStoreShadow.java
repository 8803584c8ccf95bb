package com.valderex.wallzoneluffy;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap, not app code: Robolectric's own MediaStore shadow hands back a blank bitmap, where
 * Android decodes the stream behind the Uri. This does what Android does, so that the editor shows
 * the photo it was given (robolectric.properties names it).
 */
@Implements(MediaStore.Images.Media.class)
public class MediaStoreShadow {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}

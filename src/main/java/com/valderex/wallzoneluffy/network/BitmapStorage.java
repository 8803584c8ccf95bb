/*
 * Saves a bitmap as a JPEG file in one of three places: a folder under the public Pictures
 * directory, or the editor or shared folders in the app's private files directory. Each public
 * method builds the target directory, makes sure it exists, and hands off to saveTempJpeg, which
 * returns the new file or null on failure. The two private folders are emptied before each save,
 * so older images written there are removed first.
 */
package com.valderex.wallzoneluffy.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.valderex.wallzoneluffy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapStorage {
    public static final BitmapStorage instance = new BitmapStorage();

    private BitmapStorage() {
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a new "picture…jpg" file in dir. Errors are
     * printed; if the file cannot be created or written, it is deleted and the result is null.
     */
    private final File saveTempJpeg(Bitmap bitmap, File dir) {
        File file = null;
        boolean saved = false;

        try {
            // createTempFile adds a unique part between prefix and suffix, so repeated saves into
            // the same folder never overwrite each other.
            file = File.createTempFile("picture", ".jpg", dir);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // compress returns false when the bitmap cannot be encoded; that result decides below
            // whether the file is kept.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }
        if (!saved && file != null) {
            file.delete();
            file = null;
        }

        return file;
    }

    // Creates the directory, or empties it if it already exists.
    private final void prepareDirectory(File cacheDir) {
        if (cacheDir.exists()) {
            if (cacheDir.isDirectory()) {
                String[] names = cacheDir.list();
                // Only direct entries are deleted; a subdirectory that is not empty would stay.
                int count = names.length;

                for (int index = 0; index < count; ++index) {
                    (new File(cacheDir, names[index])).delete();
                }
            }
        } else {
            cacheDir.mkdirs();
        }
    }

    public final File saveToPictures(Context context, Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_folder));
        // mkdirs does nothing when the folder already exists; unlike the cache folders, existing
        // pictures here are left in place.
        folder.mkdirs();
        return this.saveTempJpeg(bitmap, folder);
    }

    public final File saveToEditorCache(Context context, Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        File cacheDir = new File(context.getFilesDir(), "editor");
        this.prepareDirectory(cacheDir);
        return this.saveTempJpeg(bitmap, cacheDir);
    }

    public final File saveToSharedCache(Context context, Bitmap bitmap) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
        File cacheDir = new File(context.getFilesDir(), "shared");
        this.prepareDirectory(cacheDir);
        return this.saveTempJpeg(bitmap, cacheDir);
    }
}

/*
 * Saves the same 4 by 4 bitmap twice into each of BitmapStorage's two caches. After each pair of
 * saves it lists the returned file's folder, which must hold only the file from the second save.
 */
package com.valderex.wallzoneluffy;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.valderex.wallzoneluffy.network.BitmapStorage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BitmapStorage: a new save into the editor or shared cache leaves only the newest file. */
@RunWith(RobolectricTestRunner.class)
public class BitmapStorageTest {
    @Test
    public void cachesKeepOnlyTheNewestFile() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        BitmapStorage storage = BitmapStorage.instance;

        storage.saveToEditorCache(context, bitmap);
        File editor = storage.saveToEditorCache(context, bitmap);
        // assertArrayEquals needs the listing to be exactly the one returned file. A leftover file
        // from the first save, or any other file in that folder, fails the test.
        assertArrayEquals(new File[] {editor}, editor.getParentFile().listFiles());

        storage.saveToSharedCache(context, bitmap);
        File shared = storage.saveToSharedCache(context, bitmap);
        // The shared cache follows the same rule, checked in its own folder.
        assertArrayEquals(new File[] {shared}, shared.getParentFile().listFiles());
    }
}

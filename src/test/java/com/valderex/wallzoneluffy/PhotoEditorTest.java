/*
 * Runs the photo editor with Robolectric's native graphics mode, so bitmaps carry real pixels that
 * can be read back. Before each test, photo 1 is opened in DetailActivity, the filter item is
 * tapped, and the wait ends once the fragment tagged tag_editor has a view. Tests pick filters
 * from the editor's strip and judge the result by the pixel at (1, 1). They check that share,
 * download and set-wallpaper all output the filtered image. A GPU filter must leave the photo
 * unchanged while later canvas filters still apply.
 */
package com.valderex.wallzoneluffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

/** The photo editor, drawn with real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    private DetailActivity activity;
    /**
     * Root view of the editor fragment, assigned inside the wait condition of openEditor.
     */
    private View editor;

    @Before
    public void openEditor() throws Exception {
        activity = DetailActivityTest.openDetail(1);
        activity.findViewById(R.id.item_photo_filter).performClick();
        // The condition looks up the fragment and captures its view in one step; it is true only
        // once both exist.
        AppHost.waitUntil("the editor", () -> {
            android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag("tag_editor");
            return f != null && (editor = f.getView()) != null;
        });
    }

    @After
    public void reset() throws Exception {
        AppHost.reset();
    }

    private Bitmap shown() {
        // Assumes the editor image view holds a BitmapDrawable; the tests compare the returned
        // Bitmap by identity.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editor_image_view)).getDrawable()).getBitmap();
    }

    private void choose(int position) {
        RecyclerView strip = editor.findViewById(R.id.editor_recycler_view);
        // Scrolling alone does not bind the item. Measuring and laying the strip out at 4000 by
        // 200 puts the chosen position on screen, so findViewHolderForAdapterPosition returns a
        // holder rather than null.
        strip.scrollToPosition(position);
        strip.measure(0, 0);
        strip.layout(0, 0, 4000, 200);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    private static boolean gray(Bitmap bitmap) {
        // Counts as gray when red is above 40 and red, green and blue are within 4 of each other.
        // The starting pixel 0x28, 0x50, 0xc9 (40, 80, 201) fails both tests: red is not above 40,
        // and green and red differ by 40.
        int p = bitmap.getPixel(1, 1);
        return Color.red(p) > 40 && Math.abs(Color.red(p) - Color.green(p)) < 4
                && Math.abs(Color.green(p) - Color.blue(p)) < 4;
    }

    private static Bitmap decode(File file) throws Exception {
        // The file must pass the JPEG check before it is decoded.
        DetailActivityTest.assertJpeg(file);
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void filterShowsOnTheImageAndTheActionsUseItThenCloseReturns() throws Exception {
        // The strip offers 15 filters, and the source photo is 64 pixels wide with a known colour
        // at (1, 1).
        assertEquals(15, ((RecyclerView) editor.findViewById(R.id.editor_recycler_view)).getAdapter().getItemCount());
        Bitmap photo = shown();
        assertEquals(64, photo.getWidth());
        assertEquals(Color.rgb(0x28, 0x50, 0xc9), photo.getPixel(1, 1));
        choose(11); // Gray
        AppHost.waitUntil("the gray image", () -> gray(shown()));

        // Share writes the filtered image under the files/shared folder and starts a SEND intent;
        // only the first file listed is checked.
        click(R.id.editor_item_share);
        assertTrue(gray(decode(new File(activity.getFilesDir(), "shared").listFiles()[0])));
        assertEquals("android.intent.action.SEND", shadowOf(activity).getNextStartedActivity().getAction());

        // The storage permission is granted before download; after the confirmation, the image
        // lands in the app's folder under the public Pictures directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.editor_item_download);
        DetailActivityTest.confirm();
        AppHost.waitUntil("the saved snackbar", () -> DetailActivityTest.snackbar(activity, R.string.save_success));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_folder));
        assertTrue(gray(decode(folder.listFiles()[0])));

        click(R.id.editor_item_set_wallpaper);
        // The popup's listener is invoked directly with the both item, and the system wallpaper
        // must then hold the gray image.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.set_wallpaper_both));
        AppHost.waitUntil("the wallpaper snackbar", () -> DetailActivityTest.snackbar(activity, R.string.set_wallpaper_success));
        assertTrue(gray(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)));

        // Closing pops the editor, so the back stack is down to one entry and the tagged fragment
        // is gone.
        click(R.id.editor_close);
        AppHost.waitUntil("the pager", () -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_editor"));
    }

    /** Canvas filters change the pixels; a GPU filter fails without OpenGL and frees the editor. */
    @Test
    public void gpuFilterKeepsThePhotoAndCanvasFiltersStillWork() {
        Bitmap photo = shown();
        // Toon at position 1 is a GPU filter. Once the progress bar is gone again, the same bitmap
        // instance must still be shown and close must be enabled.
        choose(1); // Toon
        AppHost.waitUntil("the controls back", () ->
                editor.findViewById(R.id.editor_progressBar).getVisibility() == View.GONE);
        assertSame(photo, shown());
        assertTrue(editor.findViewById(R.id.editor_close).isEnabled());

        // Red at position 12 is drawn on a canvas: a new bitmap appears whose red channel at (1,
        // 1) is more than 40 above the original's.
        choose(12); // Red
        AppHost.waitUntil("the red tint", () -> shown() != photo);
        assertTrue(Color.red(shown().getPixel(1, 1)) > Color.red(photo.getPixel(1, 1)) + 40);
    }
}

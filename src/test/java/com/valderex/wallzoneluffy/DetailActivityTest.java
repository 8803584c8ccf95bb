/*
 * Drives DetailActivity the way a user reaches it. openDetail launches MainActivity, waits for
 * five grid items, taps one and builds DetailActivity from the intent Home started, then waits for
 * five pages. The helpers find snackbar text anywhere in the window, press the latest dialog's
 * positive button and check a file's JPEG start bytes. The tests cover love, download under the
 * storage permission, setting a wallpaper then sharing, and the banner, editor and back steps;
 * AppHost.reset runs after each.
 */
package com.valderex.wallzoneluffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.valderex.wallzoneluffy.data.db.PhotoDatabase;

import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The actions of the photo pager in DetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private DetailActivity activity;

    /** Taps the Home grid photo at position and starts DetailActivity with the intent Home built. */
    static DetailActivity openDetail(int position) throws Exception {
        AppHost.startBackend();
        MainActivity main = AppHost.launch().get();
        // The test backend serves five photos; this wait and the pager wait below both depend on
        // that count.
        AppHost.waitUntil("the grid", () -> AppHost.grid(main).getAdapter().getItemCount() == 5);
        AppHost.item(main, position, R.id.grid_item_image_view).performClick();
        // Robolectric only records started activities, so DetailActivity is built by hand from the
        // recorded intent, carrying the extras Home put in.
        Intent intent = shadowOf(main).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        AppHost.waitUntil("the pager", () ->
                ((ViewPager) detail.findViewById(R.id.viewPager_photo_page)).getAdapter().getCount() == 5);
        return detail;
    }

    /** Whether a snackbar in the window shows the text. */
    static boolean snackbar(Activity activity, int text) {
        return shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean shows(View view, String text) {
        // A snackbar text view answers for itself by exact text. Other groups search their
        // children depth first, so a match anywhere in the window returns true.
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Presses the positive button of the latest dialog; the cast fails if that dialog is not a
     * support AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Before
    public void open() throws Exception {
        // Position 1; loveIsSavedAndShown expects this page's photo to be the blue.png one.
        activity = openDetail(1);
    }

    @After
    public void reset() throws Exception {
        AppHost.reset();
    }

    private boolean stored(String url) {
        // Read on io, because the test runs on the main thread, where Room refuses queries.
        return PhotoDatabase.getInstance().photoDao().findByUrl(url)
                .subscribeOn(Schedulers.io()).blockingGet().getLoved();
    }

    @Test
    public void loveIsSavedAndShown() {
        View love = activity.findViewById(R.id.item_love);
        String url = "http://localhost:8765/images/blue.png";
        love.performClick();
        // The stored flag is read only after the button is enabled and activated again.
        AppHost.waitUntil("the love saved", () -> love.isEnabled() && love.isActivated());
        assertTrue(stored(url));
        love.performClick();
        AppHost.waitUntil("the love removed", () -> love.isEnabled() && !love.isActivated());
        assertFalse(stored(url));
    }

    @Test
    public void downloadAsksForStorageThenSavesJpegScansAndReports() throws Exception {
        // First try without the permission: after the confirm dialog, the activity requests
        // WRITE_EXTERNAL_STORAGE instead of saving.
        activity.findViewById(R.id.item_download).performClick();
        confirm();
        AppHost.waitUntil("the permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Granted to the application, so the second tap passes the permission check and saves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.item_download).performClick();
        confirm();
        AppHost.waitUntil("the saved snackbar", () -> snackbar(activity, R.string.save_success));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_folder));
        // Exactly one file is expected in the app's folder under public Pictures.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertJpeg(saved[0]);
        // The saved file must be announced to the media scanner by a broadcast carrying its file
        // Uri.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(scan ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction())
                        && Uri.fromFile(saved[0]).equals(scan.getData())));
    }

    static void assertJpeg(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // A JPEG file starts with the bytes 0xFF 0xD8. Because && short-circuits, the second
            // byte is read only if the first matches.
            assertTrue(file + " is a JPEG", in.read() == 0xFF && in.read() == 0xD8);
        }
    }

    @Test
    public void setWallpaperFromPopupAndShareThroughFileProvider() throws Exception {
        activity.findViewById(R.id.item_set_wallpaper).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not shown under Robolectric, so its listener is called directly with the
        // home-screen item.
        shadowOf(popup).getOnMenuItemClickListener()
                .onMenuItemClick(popup.getMenu().findItem(R.id.set_wallpaper_home_screen));
        AppHost.waitUntil("the wallpaper snackbar", () -> snackbar(activity, R.string.set_wallpaper_home_success));
        // The shadow keeps a bitmap per flag; FLAG_SYSTEM is the home-screen wallpaper.
        assertTrue(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        activity.findViewById(R.id.item_share).performClick();
        AppHost.waitUntil("the share intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Without the read grant, the receiving app could not open the content Uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content Uri under this FileProvider authority, not a file Uri.
        assertEquals("com.example.wallzoneluffy.fileprovider", stream.getAuthority());
        File[] shared = new File(activity.getFilesDir(), "shared").listFiles();
        // The Uri's last segment must name the single file in files/shared, so the share points at
        // the cached copy checked below.
        assertEquals(stream.getLastPathSegment(), shared[0].getName());
        assertJpeg(shared[0]);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void bannerShowsEditOpensEditorAndBackReturnsThePage() {
        AppHost.waitUntil("the banner", () ->
                ((FrameLayout) activity.findViewById(R.id.page_ads_container)).getChildAt(0) instanceof AdView);
        // The banner keeps to its size and leaves the page to the photo.
        assertTrue(activity.findViewById(R.id.viewPager_photo_page).getHeight() > 600);
        activity.findViewById(R.id.item_photo_filter).performClick();
        AppHost.waitUntil("the editor", () ->
                activity.getSupportFragmentManager().findFragmentByTag("tag_editor") != null);
        // The first back press pops the editor, leaving one back-stack entry for the pager.
        activity.onBackPressed();
        AppHost.waitUntil("the pager again", () ->
                activity.getSupportFragmentManager().getBackStackEntryCount() == 1);

        // The second back press finishes the activity with RESULT_OK.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}

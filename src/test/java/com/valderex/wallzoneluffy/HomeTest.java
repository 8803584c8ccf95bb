/*
 * Tests the Home grid of MainActivity, fed through AppHost.serve with a generated photo list and
 * the app data JSON stub. Each test starts from a grid already loaded to the requested size. The
 * tests cover toggling a love, keeping the scroll position across a recreate and the empty view
 * with no photos. They also cover the rate and more-apps menu with its web fallback, and opening
 * DetailActivity at a position, then scrolling Home to the position it returns.
 */
package com.valderex.wallzoneluffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valderex.wallzoneluffy.network.StoreLinks;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Home grid, its menu and opening a photo from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept from launch so a test can recreate the same activity and read the new instance from it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void reset() throws Exception {
        AppHost.reset();
    }

    /**
     * Serves a list of the requested number of photos plus the app data file, read as UTF-8 from a
     * path relative to the working directory. It returns only once the grid adapter holds exactly
     * that many items; with 0 the wait ends on an empty adapter.
     */
    private MainActivity launch(int photos) throws Exception {
        AppHost.serve(AppHost.photosJson("1", photos),
                new String(Files.readAllBytes(Paths.get("stubs/backend/app_data.json")), "UTF-8"));
        controller = AppHost.launch();
        MainActivity activity = controller.get();
        AppHost.waitUntil("the grid", () -> AppHost.grid(activity).getAdapter().getItemCount() == photos);
        return activity;
    }

    /**
     * The cast needs the grid to use a GridLayoutManager; the result is the adapter index of the
     * first item on screen.
     */
    private static int firstVisible(MainActivity activity) {
        return ((GridLayoutManager) AppHost.grid(activity).getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void gridShowsPhotosLovesThemAndKeepsItsPosition() throws Exception {
        MainActivity activity = launch(40);
        // With 40 photos loaded the empty view must be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.grid_empty_view).getVisibility());

        // Love on item 1 is a toggle: the first click activates the button and stores one love,
        // and the second clears both. Each click waits for the button to be enabled again before
        // checking.
        View love = AppHost.item(activity, 1, R.id.grid_item_love_button);
        love.performClick();
        AppHost.waitUntil("the love saved", love::isEnabled);
        assertTrue(love.isActivated());
        assertEquals(1, AppHost.lovedCount());
        love.performClick();
        AppHost.waitUntil("the love removed", love::isEnabled);
        assertEquals(false, love.isActivated());
        assertEquals(0, AppHost.lovedCount());

        // Scrolling to 21 makes the first visible index greater than 0. The recreated activity
        // must show that same first item, which only holds if the grid's scroll position survives
        // the recreate.
        AppHost.grid(activity).scrollToPosition(21);
        int first = firstVisible(activity);
        assertTrue(first > 0);
        controller.recreate();
        MainActivity recreated = controller.get();
        AppHost.waitUntil("the grid", () -> AppHost.grid(recreated).getAdapter().getItemCount() == 40);
        assertEquals(first, firstVisible(recreated));
    }

    @Test
    public void gridShowsEmptyViewWithoutPhotos() throws Exception {
        MainActivity activity = launch(0);
        // With zero photos served the empty view must become VISIBLE.
        AppHost.waitUntil("the empty view",
                () -> activity.findViewById(R.id.grid_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void menuOpensStorePageWithWebFallbackAndDeveloperPage() throws Exception {
        MainActivity activity = launch(5);
        // Robolectric records these intents without resolving them here, so the market link for
        // rate-app and the developer page for more-apps are read back as given.
        shadowOf(activity).clickMenuItem(R.id.home_menu_rate_app);
        assertEquals("market://details?id=com.example.wallpaperapp",
                shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.home_menu_more_app);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // From here, starting an intent that nothing resolves throws. Only the store fallback
        // intent is registered, so the market link fails and rate-app must start the https store
        // page instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(StoreLinks.instance.getFallbackIntent(), browser);
        shadowOf(activity).clickMenuItem(R.id.home_menu_rate_app);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wallpaperapp",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tapOpensDetailAtPositionAndBackScrollsHome() throws Exception {
        MainActivity activity = launch(40);
        // Tapping position 2 must start DetailActivity with key_position set to 2.
        AppHost.item(activity, 2, R.id.grid_item_image_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("key_position", -1));

        // The detail screen is built from the recorded intent: its pager pages over all 40 photos
        // and opens at 2. After moving to 30, back must finish with RESULT_OK and key_position 30.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewPager_photo_page);
        AppHost.waitUntil("the pages", () -> pager.getAdapter().getCount() == 40);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(30);
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(30, result.getIntExtra("key_position", -1));

        // Handing that result back to MainActivity must scroll the grid near 30, since
        // RecyclerView only has view holders for items it has laid out.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        assertNotNull(AppHost.grid(activity).findViewHolderForAdapterPosition(30));
    }
}

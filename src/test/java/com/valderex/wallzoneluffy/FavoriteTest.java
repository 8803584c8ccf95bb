/*
 * Drives one Robolectric test through the Favorite tab of MainActivity against the backend that
 * AppHost starts. The test loves three Home photos and checks that the Favorite fragment lists
 * them in order. It then opens one in DetailActivity, cancels and then confirms removing a love,
 * and clears the rest with the menu's remove-all item. The stored love count from
 * AppHost.lovedCount is checked after each change, and AppHost.reset runs after the test.
 */
package com.valderex.wallzoneluffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Favorite tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    @After
    public void reset() throws Exception {
        AppHost.reset();
    }

    /**
     * Invalidates the options menu first so the remove-all item's enabled state is rebuilt from
     * the current favorites. It then waits until the shadow holds a menu, because findItem would
     * otherwise be called on null.
     */
    private static boolean removeAllEnabled(MainActivity activity) {
        activity.invalidateOptionsMenu();
        AppHost.waitUntil("the menu", () -> shadowOf(activity).getOptionsMenu() != null);
        Menu menu = shadowOf(activity).getOptionsMenu();
        return menu.findItem(R.id.favorite_menu_remove_all).isEnabled();
    }

    @Test
    public void showsLovedPhotosRemovesThemAndOpensOne() throws Exception {
        AppHost.startBackend();
        MainActivity activity = AppHost.launch().get();
        // The started backend gives the Home grid 5 photos; loving positions 1, 2 and 4 is what
        // makes the Favorite tab expect exactly 3.
        AppHost.waitUntil("the photos", () -> AppHost.grid(activity).getAdapter().getItemCount() == 5);
        for (int position : new int[] {1, 2, 4}) {
            View love = AppHost.item(activity, position, R.id.grid_item_love_button);
            love.performClick();
            // Each click is followed by a wait for the button to be enabled again, which the test
            // takes as the love having been saved before the next click.
            AppHost.waitUntil("the love saved", love::isEnabled);
        }
        AppHost.selectTab(activity, R.id.navigation_favorite);
        FavoritePhotoGridFragment favorite = (FavoritePhotoGridFragment)
                activity.getSupportFragmentManager().findFragmentByTag("Favorite");
        AppHost.waitUntil("the favorites", () -> favorite.getPhotoCount() == 3);
        // Checking the titles at indexes 0 and 2 pins the order in which the three favorites are
        // listed.
        assertEquals("Blue Ocean Wave", favorite.getPhoto(0).getTitle());
        assertEquals("Purple Night City", favorite.getPhoto(2).getTitle());

        // With Favorite showing, AppHost.item resolves views in that grid, so position 2 is the
        // third favorite and its URL must travel in the key_photo_url extra.
        AppHost.item(activity, 2, R.id.grid_item_image_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(favorite.getPhoto(2).getUrl(), started.getStringExtra("key_photo_url"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewPager_photo_page);
        // A DetailActivity opened from Favorite is expected to page over a single photo, the one
        // that was tapped.
        AppHost.waitUntil("the page", () -> pager.getAdapter().getCount() == 1);

        // Clicking love on a photo that is already loved asks for confirmation: the negative
        // button keeps all 3 loves, and confirming the second click leaves 2.
        View love = AppHost.item(activity, 0, R.id.grid_item_love_button);
        love.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, AppHost.lovedCount());
        love.performClick();
        DetailActivityTest.confirm();
        AppHost.waitUntil("the removal", () -> favorite.getPhotoCount() == 2);
        assertEquals(2, AppHost.lovedCount());

        // With two favorites left remove-all is enabled; after confirming it the list and the
        // stored count both reach 0 and the item becomes disabled.
        assertTrue(removeAllEnabled(activity));
        shadowOf(activity).clickMenuItem(R.id.favorite_menu_remove_all);
        DetailActivityTest.confirm();
        AppHost.waitUntil("the removal of all", () -> favorite.getPhotoCount() == 0);
        assertEquals(0, AppHost.lovedCount());
        assertFalse(removeAllEnabled(activity));
    }
}

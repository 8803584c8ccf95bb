/*
 * Tests the Search tab of MainActivity against the backend that AppHost starts. A submitted query
 * must list the matching photos in order, and loving one must be stored. Returning from the detail
 * screen must run the search again. The query and results must survive an activity recreate, and
 * clearing and collapsing the search view must empty the results.
 */
package com.valderex.wallzoneluffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.SearchView;

import com.valderex.wallzoneluffy.data.model.Photo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Search tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @After
    public void reset() throws Exception {
        AppHost.reset();
    }

    private static SearchView searchView(MainActivity activity) {
        // Returns the search item's SearchView once the shadow's options menu exists and contains
        // that item; before then findItem would give null.
        AppHost.waitUntil("the menu", () -> shadowOf(activity).getOptionsMenu() != null
                && shadowOf(activity).getOptionsMenu().findItem(R.id.search_menu_search) != null);
        Menu menu = shadowOf(activity).getOptionsMenu();
        return (SearchView) menu.findItem(R.id.search_menu_search).getActionView();
    }

    private static SearchFragment fragment(MainActivity activity) {
        return (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("Search");
    }

    @Test
    public void searchShowsMatchesKeepsQueryOpensPhotoAndResets() throws Exception {
        AppHost.startBackend();
        ActivityController<MainActivity> controller = AppHost.launch();
        MainActivity activity = controller.get();
        AppHost.selectTab(activity, R.id.navigation_search);
        // The query mixes case, a double space, punctuation and a trailing space, and is
        // submitted. Two photos must match, Red Sunset Sky first and Blue Ocean Wave second.
        searchView(activity).setQuery("ocean  RED :) ", true);
        SearchFragment search = fragment(activity);
        AppHost.waitUntil("the results", () -> search.getPhotoCount() == 2);
        assertEquals("Red Sunset Sky", search.getPhoto(0).getTitle());
        assertEquals("Blue Ocean Wave", search.getPhoto(1).getTitle());

        // Loving the first result activates its button and stores one love.
        View love = AppHost.item(activity, 0, R.id.grid_item_love_button);
        love.performClick();
        AppHost.waitUntil("the love saved", love::isEnabled);
        assertTrue(love.isActivated());
        assertEquals(1, AppHost.lovedCount());

        // Tapping result 1 must pass its URL. Feeding back RESULT_OK with an empty intent makes
        // the fragment search again, seen as a new Photo object at index 0 that is now loved.
        AppHost.item(activity, 1, R.id.grid_item_image_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(search.getPhoto(1).getUrl(), started.getStringExtra("key_photo_url"));
        Photo shown = search.getPhoto(0);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        AppHost.waitUntil("the search again", () -> search.getPhoto(0) != shown);
        assertTrue(search.getPhoto(0).getLoved());

        // After a recreate, the new SearchView must hold the exact query text and the new fragment
        // must reach 2 results again.
        controller.recreate();
        MainActivity recreated = controller.get();
        SearchView restored = searchView(recreated);
        assertEquals("ocean  RED :) ", restored.getQuery().toString());
        SearchFragment again = fragment(recreated);
        AppHost.waitUntil("the restored results", () -> again.getPhotoCount() == 2);

        // Clearing the query without submitting and collapsing the view must bring the results
        // down to 0.
        restored.setQuery("", false);
        restored.setIconified(true);
        AppHost.waitUntil("the reset", () -> again.getPhotoCount() == 0);
    }
}

/*
 * Tests tab switching in MainActivity's bottom navigation and walking back through the visited
 * tabs. Each tab is checked by the tag of the fragment in the container, the activity title and
 * the selected navigation item.
 */
package com.valderex.wallzoneluffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tabs and back. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private MainActivity activity;

    @After
    public void reset() throws Exception {
        AppHost.reset();
    }

    /**
     * The tab name is expected as the fragment tag and the title, and the id as the selected
     * navigation item.
     */
    private void assertTab(String tab, int itemId) {
        assertEquals(tab, activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getTag());
        assertEquals(tab, activity.getTitle().toString());
        assertEquals(itemId, ((BottomNavigationView) activity.findViewById(R.id.navigation))
                .getSelectedItemId());
    }

    private void back() {
        activity.onBackPressed();
        // Idling the main looper runs the pending fragment changes from back before the assertions
        // read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void navigationSwitchesTabsAndBackWalksTheHistory() throws Exception {
        AppHost.startBackend();
        activity = AppHost.launch().get();
        assertTab("Home", R.id.navigation_home);
        AppHost.selectTab(activity, R.id.navigation_favorite);
        assertTab("Favorite", R.id.navigation_favorite);
        AppHost.selectTab(activity, R.id.navigation_search);
        assertTab("Search", R.id.navigation_search);
        AppHost.selectTab(activity, R.id.navigation_about);
        assertTab("About", R.id.navigation_about);

        // Back goes from About to Search, Favorite and Home in reverse order of visits. One more
        // back from Home finishes the activity.
        back();
        assertTab("Search", R.id.navigation_search);
        back();
        assertTab("Favorite", R.id.navigation_favorite);
        back();
        assertTab("Home", R.id.navigation_home);
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks the About tab against the test backend. Before each test, openAbout starts the backend,
 * launches MainActivity, taps the About tab and waits until the list holds nine rows; afterwards,
 * AppHost.reset clears the app's singletons. row lays the list out so a view holder exists at a
 * position, and click taps that row and returns the intent the activity then started. The test
 * checks the title and row texts, waits for an app icon, then checks the intent behind each
 * tappable row.
 */
package com.valderex.wallzoneluffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The About tab. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openAbout() throws Exception {
        AppHost.startBackend();
        activity = AppHost.launch().get();
        AppHost.selectTab(activity, R.id.navigation_about);
        AppHost.waitUntil("the related apps", () -> {
            list = activity.findViewById(R.id.info_recycler_view);
            // The 9 counts info rows and related apps together: row 0 is the Information header
            // and row 6 is an app.
            return list != null && list.getAdapter().getItemCount() == 9;
        });
    }

    @After
    public void reset() throws Exception {
        AppHost.reset();
    }

    private android.view.View row(int position) {
        // With no window the list has no size. Measuring with 0 specs (UNSPECIFIED) and laying out
        // 4000 pixels tall binds every row, so findViewHolderForAdapterPosition returns a holder
        // instead of null for rows that would be off screen.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent click(int position) {
        row(position).performClick();
        // getNextStartedActivity removes the intent it returns, so each click reads only the
        // intent its own tap started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsInfoRowsThenRelatedAppsAndOpensThem() {
        assertEquals("About", activity.getTitle().toString());
        assertEquals("Information", ((TextView) row(0).findViewById(R.id.info_header_title)).getText().toString());
        assertEquals("Version", ((TextView) row(4).findViewById(R.id.item_about_title)).getText().toString());
        assertEquals("Example Clock", ((TextView) row(6).findViewById(R.id.item_app_title)).getText().toString());
        // The icon loads asynchronously through Glide, so the test polls for the drawable instead
        // of checking it once.
        AppHost.waitUntil("the app icon", () ->
                ((ImageView) row(6).findViewById(R.id.item_app_icon)).getDrawable() != null);

        Intent recommend = click(1);
        assertEquals(Intent.ACTION_SEND, recommend.getAction());
        assertTrue(recommend.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.example.wallpaperapp"));
        // The rate row opens a market scheme link built for the app's package.
        assertEquals("market://details?id=com.example.wallpaperapp", click(2).getDataString());
        assertEquals(activity.getString(R.string.link_policy), click(3).getDataString());
        assertEquals("http://localhost:8765/apps/clock.html", click(6).getDataString());
        assertTrue(click(8).getDataString().endsWith("developer?id=ExampleDeveloper"));
    }
}

/*
 * Tests the start of MainActivity and its data sync, read through MainViewModel's network status.
 * With the backend up, the sync must store photos and app data and show the Home tab. With the
 * backend down it must show the retry view, and a retry after starting the backend must reach
 * Home. With no active network the status is NO_NETWORK and the stored photo list is empty.
 */
package com.valderex.wallzoneluffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.valderex.wallzoneluffy.data.AppRepository;
import com.valderex.wallzoneluffy.data.model.Photo;
import com.valderex.wallzoneluffy.data.model.RelatedApp;
import com.valderex.wallzoneluffy.network.LoadState;
import com.valderex.wallzoneluffy.network.RepositoryProvider;
import com.valderex.wallzoneluffy.viewmodel.HomeViewModel;
import com.valderex.wallzoneluffy.viewmodel.MainViewModel;

import io.reactivex.schedulers.Schedulers;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the data sync and its outcomes, the retry. */
@RunWith(RobolectricTestRunner.class)
public class StartSyncTest {
    @After
    public void reset() throws Exception {
        AppHost.reset();
    }

    private static LoadState status(MainActivity activity) {
        // ViewModelProviders.of(activity) returns the activity's own MainViewModel, so this reads
        // the status the activity itself shows.
        return ViewModelProviders.of(activity).get(MainViewModel.class).getNetworkStatus().getValue();
    }

    private static boolean visible(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void assertHomeShows(MainActivity activity) {
        // Home counts as shown when the status is SUCCESS, the fragment container is visible and
        // the status view is not. The container must also hold the fragment tagged Home, and the
        // grid must reach 5 photos.
        assertEquals(LoadState.SUCCESS, status(activity));
        assertTrue(visible(activity, R.id.fragment_container));
        assertFalse(visible(activity, R.id.status_view));
        assertEquals("Home", activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getTag());
        AppHost.waitUntil("5 photos", () -> AppHost.grid(activity).getAdapter().getItemCount() == 5);
    }

    @Test
    public void startStoresPhotosAndAppDataThenShowsHome() throws Exception {
        AppHost.startBackend();
        MainActivity activity = AppHost.launch().get();
        assertSame(RuntimeEnvironment.getApplication(), PhotoApplication.getInstance());
        assertHomeShows(activity);
        // The related apps come from a repository built here, separate from the activity. A
        // do-nothing observer keeps the LiveData active while the wait checks for 2 entries.
        AppRepository repository = RepositoryProvider.instance.buildRepository();
        LiveData<List<RelatedApp>> apps = repository.getRelatedApps();
        apps.observe(activity, list -> { });
        AppHost.waitUntil("2 related apps", () -> apps.getValue() != null && apps.getValue().size() == 2);
        // The banner ad is fetched on an io thread and awaited with blockingGet; the stored app
        // data must mark it enabled.
        assertTrue(repository.getBannerAd().subscribeOn(Schedulers.io()).blockingGet().getEnable());
    }

    @Test
    public void failedSyncShowsRetryAndRetrySyncsAgain() throws Exception {
        // No backend is started, so the first sync fails with ERROR and the retry view replaces
        // the content.
        MainActivity activity = AppHost.launch().get();
        assertEquals(LoadState.ERROR, status(activity));
        assertTrue(visible(activity, R.id.retry_view));
        assertFalse(visible(activity, R.id.fragment_container));

        // After the backend starts, the retry button must switch to the loading view at once. The
        // test then waits until the status leaves LOADING before checking Home.
        AppHost.startBackend();
        activity.findViewById(R.id.status_retry_button).performClick();
        assertTrue(visible(activity, R.id.loading_view));
        assertFalse(visible(activity, R.id.retry_view));
        AppHost.waitUntil("the retried sync", () -> status(activity) != LoadState.LOADING);
        assertHomeShows(activity);
    }

    @Test
    public void withoutConnectionShowsRetryAndFetchesNothing() throws Exception {
        AppHost.startBackend();
        // A null active network makes the start report NO_NETWORK. The Home view model's photo
        // list still emits a value, but it is empty because nothing was fetched.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = AppHost.launch().get();
        assertEquals(LoadState.NO_NETWORK, status(activity));
        assertTrue(visible(activity, R.id.retry_view));
        LiveData<List<Photo>> photos =
                ViewModelProviders.of(activity).get(HomeViewModel.class).getPhotos();
        AppHost.waitUntil("the stored photos", () -> photos.getValue() != null);
        assertTrue(photos.getValue().isEmpty());
    }
}

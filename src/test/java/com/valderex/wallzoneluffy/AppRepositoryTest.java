/*
 * Tests AppRepository's refresh rules on data sets served through AppHost.serve. sync serves a
 * photos.json and app_data.json pair and blocks on both refreshes. stored observes a LiveData
 * until it holds a value and returns that snapshot. The tests show three rules: an unchanged
 * version or a missing list keeps the stored rows; a new version replaces rows but keeps loved
 * flags; a failed write rolls back, and a later refresh with the same version still loads.
 */
package com.valderex.wallzoneluffy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import com.valderex.wallzoneluffy.data.AppRepository;
import com.valderex.wallzoneluffy.data.model.Photo;
import com.valderex.wallzoneluffy.network.RepositoryProvider;

import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sync rules in AppRepository. */
@RunWith(RobolectricTestRunner.class)
public class AppRepositoryTest {
    /**
     * One related-app entry; appData repeats it count times as JSON array items.
     */
    private static final String APP = "{\"title\": \"A\", \"url\": \"u\", \"icon\": \"i\", "
            + "\"developer\": \"d\", \"price\": \"p\"}";
    private AppRepository repository;

    @Before
    public void build() {
        // Built before each test; reset nulls the repository singleton and closes the databases,
        // so each test gets a new repository over empty stores.
        repository = RepositoryProvider.instance.buildRepository();
    }

    @After
    public void reset() throws Exception {
        AppHost.reset();
    }

    private void sync(String photosJson, String appDataJson) throws Exception {
        AppHost.serve(photosJson, appDataJson);
        // Both refreshes finish, one after the other, before any assert reads the stores.
        repository.refreshPhotos().blockingAwait();
        repository.refreshAppData().blockingAwait();
    }

    private static String appData(String version, int count) {
        return "{\"version\": \"" + version + "\", \"relatedApps\": ["
                + String.join(",", Collections.nCopies(count, APP)) + "]}";
    }

    /** The rows stored now: a fresh LiveData computes them once it is observed. */
    private static <T> List<T> stored(LiveData<List<T>> data) {
        // A Room LiveData runs its query only while it has an active observer; this empty observer
        // only keeps it active.
        Observer<List<T>> observer = list -> { };
        data.observeForever(observer);
        // waitUntil idles the main looper, which is where the LiveData delivers its value.
        AppHost.waitUntil("the stored rows", () -> data.getValue() != null);
        data.removeObserver(observer);
        return data.getValue();
    }

    /** Syncs version 1 (3 photos, 2 related apps) and loves the second photo. */
    private Photo syncAndLoveOne() throws Exception {
        sync(AppHost.photosJson("1", 3), appData("1", 2));
        Photo photo = stored(repository.getPhotos()).get(1);
        photo.setLoved(true);
        // Runs on io because the test thread is the main thread, where Room refuses queries.
        repository.updatePhoto(photo).subscribeOn(Schedulers.io()).blockingAwait();
        return photo;
    }

    @Test
    public void unchangedRevisionOrMissingListKeepsStoredRows() throws Exception {
        sync(AppHost.photosJson("1", 3), appData("1", 2));
        // Same version "1" with 5 photos and 1 app, yet the counts stay 3 and 2, so the version
        // alone decides whether rows are replaced.
        sync(AppHost.photosJson("1", 5), appData("1", 1));
        assertEquals(3, stored(repository.getPhotos()).size());
        assertEquals(2, stored(repository.getRelatedApps()).size());

        // Version "2" with no photos or relatedApps key: the rows stay, so a missing list is not
        // taken as an empty one.
        sync("{\"version\": \"2\"}", "{\"version\": \"2\"}");
        assertEquals(3, stored(repository.getPhotos()).size());
        assertEquals(2, stored(repository.getRelatedApps()).size());
    }

    @Test
    public void newPhotoVersionReplacesRowsButKeepsLovedFlags() throws Exception {
        Photo photo = syncAndLoveOne();

        // The new photos reuse the URLs ending in ?0 to ?4, so the loved photo's URL (?1) is still
        // present. Its flag carries over, and observePhotos returns just that photo.
        sync(AppHost.photosJson("2", 5), appData("2", 1));
        assertEquals(5, stored(repository.getPhotos()).size());
        assertEquals(1, stored(repository.getRelatedApps()).size());
        assertEquals(Collections.singletonList(photo), stored(repository.observePhotos()));
    }

    @Test
    public void failedPhotoWriteKeepsStoredRowsAndTheNextRefreshLoadsAgain() throws Exception {
        Photo photo = syncAndLoveOne();

        // A photo without a title breaks the table's NOT NULL rule.
        AppHost.serve("{\"version\": \"2\", \"photos\": [{\"url\": \"u\"}]}", appData("1", 2));
        // The write fails, and blockingAwait rethrows the failure as a RuntimeException.
        assertThrows(RuntimeException.class, () -> repository.refreshPhotos().blockingAwait());
        // Still 3 rows and the same loved photo, so the failed replace left the earlier rows as
        // they were.
        assertEquals(3, stored(repository.getPhotos()).size());
        assertEquals(Collections.singletonList(photo), stored(repository.observePhotos()));

        // Same version "2" as the failed attempt, yet five rows load: the failed version was not
        // recorded as the stored one.
        sync(AppHost.photosJson("2", 5), appData("1", 2));
        assertEquals(5, stored(repository.getPhotos()).size());
    }
}

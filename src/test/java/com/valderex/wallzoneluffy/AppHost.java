package com.valderex.wallzoneluffy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valderex.wallzoneluffy.data.AppRepository;
import com.valderex.wallzoneluffy.data.db.AppDataDatabase;
import com.valderex.wallzoneluffy.data.db.PhotoDatabase;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * The host's part for the tests and the start: the backend stand-in, the main looper, the
 * launcher intent, and a clean slate between tests (Robolectric keeps static fields).
 */
final class AppHost {
    private static BackendServer server;
    private static File served;

    private AppHost() {
    }

    static void startBackend() throws IOException {
        if (server == null) {
            try {
                server = BackendServer.start();
            } catch (BindException alreadyServing) {
                // another sandbox of this run serves it
            }
        }
    }

    /**
     * Serves a data set of the test's own: photos.json and app_data.json as given, beside a copy
     * of the stand-in's images.
     */
    static void serve(String photosJson, String appDataJson) throws IOException {
        stopBackend();
        File root = served = Files.createTempDirectory("backend").toFile();
        Files.write(new File(root, "photos.json").toPath(), photosJson.getBytes("UTF-8"));
        Files.write(new File(root, "app_data.json").toPath(), appDataJson.getBytes("UTF-8"));
        File images = new File(root, "images");
        images.mkdir();
        for (File image : new File("stubs/backend/images").listFiles()) {
            Files.copy(image.toPath(), new File(images, image.getName()).toPath());
        }
        server = BackendServer.start(BackendServer.DEFAULT_PORT, root);
    }

    /** A photos.json of the given version with count photos named "Photo 0", "Photo 1", … */
    static String photosJson(String version, int count) {
        StringBuilder photos = new StringBuilder();
        for (int i = 0; i < count; i++) {
            photos.append(i == 0 ? "" : ",").append("{\"title\": \"Photo ").append(i)
                    .append("\", \"url\": \"http://localhost:8765/images/red.png?").append(i)
                    .append("\"}");
        }
        return "{\"version\": \"" + version + "\", \"photos\": [" + photos + "]}";
    }

    static void stopBackend() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (served != null) {
            try (Stream<Path> files = Files.walk(served.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            served = null;
        }
    }

    /** Runs the main looper until the condition holds, while background threads deliver. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity the way the launcher does and lets the sync finish. */
    static ActivityController<MainActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        waitUntil("the sync", () ->
                activity.findViewById(R.id.status_view).getVisibility() == View.GONE
                        || activity.findViewById(R.id.retry_view).getVisibility() == View.VISIBLE);
        return controller;
    }

    /** Taps a bottom navigation item. */
    static void selectTab(MainActivity activity, int itemId) {
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid laid out at a phone's size (the window has none under Robolectric). */
    static RecyclerView grid(MainActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView_photo_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    static View item(MainActivity activity, int position, int viewId) {
        return grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    static int lovedCount() throws Exception {
        // Room refuses the main thread, which is the test's.
        return Single.fromCallable(() -> PhotoDatabase.getInstance().photoDao().getLoved().size())
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Stops the backend and closes the app's singletons, so that the next test starts from an
     * empty store.
     */
    static void reset() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        stopBackend();
        Glide.tearDown();
        if (PhotoDatabase.getInstance() != null) PhotoDatabase.getInstance().close();
        if (AppDataDatabase.getInstance() != null) AppDataDatabase.getInstance().close();
        PhotoDatabase.setInstance(null);
        AppDataDatabase.setInstance(null);
        Field repository = AppRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
    }
}

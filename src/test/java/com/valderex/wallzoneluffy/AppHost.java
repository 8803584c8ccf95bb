package com.valderex.wallzoneluffy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valderex.wallzoneluffy.data.AppRepository;
import com.valderex.wallzoneluffy.data.db.AppDataDatabase;
import com.valderex.wallzoneluffy.data.db.PhotoDatabase;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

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

    static void stopBackend() {
        if (server != null) {
            server.stop();
            server = null;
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

    static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.recyclerView_photo_grid);
    }

    /** Closes the app's singletons so that the next test starts from an empty store. */
    static void reset() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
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

/*
 * Runs the app start end to end under Robolectric with native graphics. It starts the test
 * backend, launches MainActivity, and waits for Home to hold photos and for every visible grid
 * image to finish its load. It then prints the title, whether the tab content and retry views are
 * visible, and each photo title. Finally it draws the decor view at 480 by 800 into a bitmap,
 * writes it as a PNG and stops the backend.
 */
package com.valderex.wallzoneluffy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the backend stand-in serves, Android starts PhotoApplication from the
 * manifest and MainActivity from its launcher intent; this prints what the screen shows and saves
 * target/app-start.png. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.startBackend();
        MainActivity activity = AppHost.launch().get();
        // Home is found by its fragment tag. A null result is allowed for the moment; the wait
        // below checks home for null before using it.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("Home");
        AppHost.waitUntil("the photos", () -> home != null && home.getPhotoCount() > 0);
        RecyclerView grid = AppHost.grid(activity);
        // An image counts as loaded once its drawable is a TransitionDrawable, the cross-fade a
        // finished load sets. The final child-count check stops an empty grid from passing.
        AppHost.waitUntil("the images", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView image = grid.getChildAt(i).findViewById(R.id.grid_item_image_view);
                if (!(image.getDrawable() instanceof TransitionDrawable)) return false;
            }
            return grid.getChildCount() > 0;
        });
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Tab content visible: "
                + (activity.findViewById(R.id.fragment_container).getVisibility() == View.VISIBLE));
        System.out.println("Retry view visible: "
                + (activity.findViewById(R.id.retry_view).getVisibility() == View.VISIBLE));
        for (int i = 0; i < home.getPhotoCount(); i++) {
            System.out.println("Photo: " + home.getPhoto(i).getTitle());
        }
        View window = activity.getWindow().getDecorView();
        // 480 by 800 matches AppHost.grid and the bitmap below, so the saved image is exactly the
        // laid-out window.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The images cross-fade in: the first draw starts the fade, the second shows its end.
        window.draw(new Canvas(screen));
        // Advances the main looper clock by one second, so the fade animation reaches its end
        // before the second draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.draw(new Canvas(screen));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + png.getPath());
        // The backend is the only thing torn down here; this class calls no AppHost.reset.
        AppHost.stopBackend();
    }
}

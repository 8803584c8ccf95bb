// Host gap, not app code: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class,
// which the SDK 35 android-all lacks, so every WallpaperManager call would fail without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}

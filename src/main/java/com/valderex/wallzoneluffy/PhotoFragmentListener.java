/*
 * Callbacks a host activity implements; PhotoPageFragment sends photo URLs with wallpaper actions
 * through onUrlAction.
 */
package com.valderex.wallzoneluffy;

import android.graphics.Bitmap;

public interface PhotoFragmentListener {
    void onUrlAction(String url, WallpaperAction action);

    void onBitmapAction(Bitmap bitmap, WallpaperAction act);

    void onCloseRequested(String tag);
}

/*
 * Actions PhotoPageFragment asks its host to perform on the current photo.
 */
package com.valderex.wallzoneluffy;

public enum WallpaperAction {
    SET_WALLPAPER,
    SET_WALLPAPER_HOME,
    SET_WALLPAPER_LOCK,
    DOWNLOAD,
    EDIT,
    SHARE;

}

/*
 * Wraps ActivityCompat for one permission at a time, giving a way to check whether it is held, to
 * request it, and to ask whether a rationale should be shown. Each method first rejects null
 * arguments through Intrinsics.
 */
package com.valderex.wallzoneluffy.navigation;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionsKt {
    public static final void requestPermission(AppCompatActivity receiver, String permission, int requestCode) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        // Sends the permission as a one-element array. The outcome arrives later in the activity's
        // onRequestPermissionsResult with the same requestCode, so callers must use distinct codes
        // to tell their requests apart.
        ActivityCompat.requestPermissions(receiver, new String[]{permission}, requestCode);
    }

    public static final boolean hasPermission(AppCompatActivity receiver, String permission) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        // Any result other than PERMISSION_GRANTED reads as not held.
        return ActivityCompat.checkSelfPermission(receiver, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static final boolean shouldShowRationale(AppCompatActivity receiver, String permission) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        // Returns the platform's answer unchanged, so callers must combine it with hasPermission
        // to decide whether to explain the permission or request it directly.
        return ActivityCompat.shouldShowRequestPermissionRationale(receiver, permission);
    }
}

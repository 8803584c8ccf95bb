// Stand-in for the Fast Android Networking library entry point: keeps the application context.
package com.androidnetworking;

import android.content.Context;

public final class AndroidNetworking {

    private static Context context;

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
        AndroidNetworking.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }
}

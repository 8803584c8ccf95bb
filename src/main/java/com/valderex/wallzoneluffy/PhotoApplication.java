/*
 * Installs MultiDex before anything else runs, then on creation stores itself as a static instance
 * and starts the networking, ads and push-notification libraries. getInstance and
 * Companion.getAppContext read that static, so they only work after onCreate has set it.
 */
package com.valderex.wallzoneluffy;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.androidnetworking.AndroidNetworking;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

public final class PhotoApplication extends Application {
    private static PhotoApplication instance;
    public static final PhotoApplication.Companion companion = new PhotoApplication.Companion();

    public static final PhotoApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context ctx) {
        super.attachBaseContext(ctx);
        // Runs in attachBaseContext so classes from secondary dex files can be loaded before
        // onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AndroidNetworking.initialize(this.getApplicationContext());
        MobileAds.initialize(this.getApplicationContext());
        // Notifications arrive as system notifications even while the app is in front, and the
        // device is unsubscribed when notifications are turned off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
    }

    public static final class Companion {
        public final Context getAppContext() {
            return PhotoApplication.getInstance().getApplicationContext();
        }

        private Companion() {
        }
    }

}

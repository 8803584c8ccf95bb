package com.valderex.wallzoneluffy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Each overload casts to AppRequestManager, so a request manager of any other type makes the call
 * throw ClassCastException.
 */
public final class GlideHelper {


    public static AppRequestManager with(Fragment fragment) {
        return (AppRequestManager) com.bumptech.glide.d_2.a(fragment);
    }

    public static AppRequestManager with(FragmentActivity activity) {
        return (AppRequestManager) com.bumptech.glide.d_2.a(activity);
    }

    public static AppRequestManager with(View view) {
        return (AppRequestManager) com.bumptech.glide.d_2.a(view);
    }


}

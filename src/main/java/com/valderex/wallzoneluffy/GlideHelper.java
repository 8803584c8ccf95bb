/*
 * Returns Glide request managers scoped to a fragment, an activity or a view, cast to
 * AppRequestManager so callers can use its methods, such as loadFromString.
 */
package com.valderex.wallzoneluffy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideHelper {


    public static AppRequestManager with(Fragment fragment) {
        return (AppRequestManager) Glide.with(fragment);
    }

    public static AppRequestManager with(FragmentActivity activity) {
        return (AppRequestManager) Glide.with(activity);
    }

    /**
     * The view-scoped overload is the one PhotoAdapter uses for each grid item.
     */
    public static AppRequestManager with(View view) {
        return (AppRequestManager) Glide.with(view);
    }


}

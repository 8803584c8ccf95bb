/*
 * Holds the app data JSON as parsed by Gson: a version string, the related apps and the ad
 * entries, each read from the key named in its SerializedName.
 */
package com.valderex.wallzoneluffy.data.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valderex.wallzoneluffy.data.model.Ad;
import com.valderex.wallzoneluffy.data.model.RelatedApp;

import java.util.List;

public final class AppDataResponse {
    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("relatedApps")
    private List<RelatedApp> relatedApps;

    @Expose
    @SerializedName("ads")
    private List<Ad> ads;

    /**
     * Gson runs a no-arg constructor when one exists, so version starts non-null while relatedApps
     * and ads stay null unless the JSON supplies them.
     */
    public AppDataResponse() {
        this.version = "";
    }

    public final String getVersion() {
        return version;
    }

    public final List<RelatedApp> getRelatedApps() {
        return relatedApps;
    }

    public final List<Ad> getAds() {
        return ads;
    }
}

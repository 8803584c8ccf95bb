/*
 * Fetches the remote photo list and the app data as RxJava Observables. Each is a GET to a URL
 * read from AppLinks.instance, and its JSON body is parsed into PhotosResponse or AppDataResponse.
 * Callers reach one shared client through Companion.getInstance, which creates it on first use.
 */
package com.valderex.wallzoneluffy.data.api;

import com.valderex.wallzoneluffy.network.AppLinks;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Observable;

public final class ApiClient {

    public static final Companion Companion = new Companion();
    /**
     * Volatile so that a client stored by one thread is seen fully built by the unsynchronized
     * first check in Companion.getInstance.
     */
    private static volatile ApiClient instance;

    public static final void setInstance(ApiClient apiClient) {
        instance = apiClient;
    }

    public static final ApiClient getInstance() {
        return instance;
    }

    public final Observable<PhotosResponse> fetchPhotos() {
        return Rx2AndroidNetworking.get(AppLinks.instance.getPhotosLink())
                .build()
                .getObjectObservable(PhotosResponse.class);
    }

    public final Observable<AppDataResponse> fetchAppData() {
        return Rx2AndroidNetworking.get(AppLinks.instance.getAppDataLink())
                .build()
                .getObjectObservable(AppDataResponse.class);
    }


    public static final class Companion {

        private Companion() {
        }

        /**
         * Double-checked locking: the lock is taken only while no client exists, and the second
         * read inside it stops two racing first callers from each creating one.
         */
        public final ApiClient getInstance() {
            ApiClient instance = ApiClient.getInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = ApiClient.getInstance();
                    if (instance == null) {
                        instance = new ApiClient();
                        ApiClient.setInstance(instance);
                    }
                }
            }
            return instance;
        }
    }

}

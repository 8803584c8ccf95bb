/*
 * Assembles an AppRepository from the application context: the photo DAO comes from PhotoDatabase,
 * the related app, revision and ad DAOs come from AppDataDatabase, and the client comes from
 * ApiClient.Companion.getInstance().
 */
package com.valderex.wallzoneluffy.network;

import android.content.Context;

import com.valderex.wallzoneluffy.PhotoApplication;
import com.valderex.wallzoneluffy.data.AppRepository;
import com.valderex.wallzoneluffy.data.api.ApiClient;
import com.valderex.wallzoneluffy.data.db.AppDataDatabase;
import com.valderex.wallzoneluffy.data.db.PhotoDatabase;

public final class RepositoryProvider {
    public static final RepositoryProvider instance = new RepositoryProvider();

    private RepositoryProvider() {
    }

    public final AppRepository buildRepository() {
        Context application = PhotoApplication.getInstance();
        PhotoDatabase db = PhotoDatabase.Companion.getDatabase(application);
        AppDataDatabase appDataDb = AppDataDatabase.Companion.getDatabase(application);
        ApiClient apiClient = ApiClient.Companion.getInstance();
        // Argument order matters: photo, related app, revision and ad DAOs, then the API client.
        return AppRepository.Companion.getInstance(db.photoDao(), appDataDb.relatedAppDao(), appDataDb.revisionDao(), appDataDb.adDao(), apiClient);
    }
}

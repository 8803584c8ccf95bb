package com.valderex.wallzoneluffy.data.dao;

import android.arch.lifecycle.LiveData;

import com.valderex.wallzoneluffy.data.model.RelatedApp;

import java.util.List;

/**
 * observeAll gives LiveData of every related app; insertAll and deleteAll write to the same set.
 */
public interface RelatedAppDao {

    LiveData<List<RelatedApp>> observeAll();

    void insertAll(List<RelatedApp> relatedApps);

    void deleteAll();

    /** Deletes every row and inserts the given ones in one transaction. */
    void replaceAll(List<RelatedApp> relatedApps);

}

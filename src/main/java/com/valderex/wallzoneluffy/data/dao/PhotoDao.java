/*
 * Declares photo-table access: a lazy Maybe lookup by URL, blocking list reads, LiveData streams
 * that refresh on table changes, and bulk insert, update, delete and replace.
 */
package com.valderex.wallzoneluffy.data.dao;

import io.reactivex.Maybe;

import android.arch.lifecycle.LiveData;

import com.valderex.wallzoneluffy.data.model.Photo;

import java.util.List;

public interface PhotoDao {

    Maybe<Photo> findByUrl(String url);

    List<Photo> getAll();

    void updatePhoto(Photo photo);

    void insertAll(List<Photo> photos);

    LiveData<List<Photo>> observeAll();

    LiveData<List<Photo>> observeLoved();

    List<Photo> getLoved();

    void deleteAll();

    /** Deletes every row and inserts the given ones in one transaction. */
    void replaceAll(List<Photo> photos);

}

package com.valderex.wallzoneluffy.data.dao;

import a.a.f_2;

import android.arch.lifecycle.LiveData;

import com.valderex.wallzoneluffy.data.model.Photo;

import java.util.List;

/**
 * Photos stored by url. The observe methods return LiveData; getAll and getLoved read once on the
 * calling thread.
 */
public interface PhotoDao {

    f_2<Photo> findByUrl(String url);

    List<Photo> getAll();

    void updatePhoto(Photo photo);

    void insertAll(List<Photo> photos);

    LiveData<List<Photo>> observeAll();

    LiveData<List<Photo>> observeLoved();

    List<Photo> getLoved();

    void deleteAll();

}

/*
 * Holds the repository's observePhotos stream, built once per view model. removeAllFavorites
 * returns the repository's Completable unsubscribed, so the caller chooses the scheduler and
 * starts it.
 */
package com.valderex.wallzoneluffy.viewmodel

import android.arch.lifecycle.LiveData
import com.valderex.wallzoneluffy.data.model.Photo
import io.reactivex.Completable

/**
 * Only the loved photos.
 */
class FavoriteViewModel : BaseViewModel() {

    private val photos: LiveData<List<Photo>> = repository.observePhotos()

    override fun getPhotos(): LiveData<List<Photo>> = photos

    fun removeAllFavorites(): Completable = repository.unloveAllPhotos()
}

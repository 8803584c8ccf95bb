package com.valderex.wallzoneluffy.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.valderex.wallzoneluffy.data.AppRepository
import com.valderex.wallzoneluffy.data.model.Photo
import com.valderex.wallzoneluffy.network.RepositoryProvider
import io.reactivex.Completable

/**
 * View model behind a photo grid. Subclasses say which photos the grid shows.
 */
abstract class BaseViewModel : ViewModel() {

    protected val repository: AppRepository = RepositoryProvider.instance.buildRepository()

    /**
     * Grid position to restore once the next photo list arrives, or null when there is none.
     */
    var scrollPosition: Int? = null

    abstract fun getPhotos(): LiveData<List<Photo>>

    fun updatePhoto(photo: Photo): Completable = repository.updatePhoto(photo)
}

package com.valderex.wallzoneluffy.viewmodel

import android.arch.lifecycle.LiveData
import com.valderex.wallzoneluffy.data.model.Photo
import io.reactivex.Maybe

/**
 * All photos. Shared by the home grid and the photo pager of the same activity.
 */
class HomeViewModel : BaseViewModel() {

    private val photos: LiveData<List<Photo>> = repository.getPhotos()

    /**
     * Pager page to show once the next photo list arrives, or null when there is none.
     */
    var selectedPosition: Int? = null

    override fun getPhotos(): LiveData<List<Photo>> = photos

    fun queryPhotoByUrl(url: String): Maybe<Photo> = repository.getPhotoByUrl(url)
}

/*
 * Holds the last query text and a LiveData of results for the grid. Results come from an io
 * thread, so they are set through postValue.
 */
package com.valderex.wallzoneluffy.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.valderex.wallzoneluffy.data.model.Photo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Photos whose titles match the last submitted query.
 */
class SearchViewModel : BaseViewModel() {

    private val photos = MutableLiveData<List<Photo>>()

    private val disposables = CompositeDisposable()

    private var lastQuery: String? = null

    override fun getPhotos(): LiveData<List<Photo>> = photos

    fun getLastQuery(): String? = lastQuery

    /**
     * A null or blank query clears the result without searching.
     */
    fun search(query: String?) {
        // Stored before the blank check, so getLastQuery also returns a blank or null query that
        // was submitted.
        lastQuery = query
        if (query.isNullOrBlank()) {
            photos.postValue(emptyList())
            return
        }
        // On error nothing is posted, so the previous result list stays in the LiveData.
        disposables.add(repository.searchPhotos(query)
                .subscribeOn(Schedulers.io())
                .subscribe({ result -> photos.postValue(result) },
                        { error -> Timber.e(error, "search failed, query: $query") }))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes searches still running, so none posts a result after the view model is gone.
        disposables.clear()
    }
}

/*
 * Reports the network refresh as a LoadState in LiveData. sync runs at construction and on each
 * retry. It sets LOADING, then either reports NO_NETWORK at once or runs the photo and app-data
 * refreshes on the io scheduler and reports SUCCESS or ERROR on the main thread. Every
 * subscription goes into one CompositeDisposable, which onCleared clears.
 */
package com.valderex.wallzoneluffy.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.net.ConnectivityManager
import com.valderex.wallzoneluffy.network.LoadState
import com.valderex.wallzoneluffy.network.RepositoryProvider
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Refreshes photos and app data from the network when created and on every retry.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = RepositoryProvider.instance.buildRepository()

    private val networkStatus = MutableLiveData<LoadState>()

    private val disposables = CompositeDisposable()

    init {
        sync()
    }

    fun getNetworkStatus(): LiveData<LoadState> = networkStatus

    fun retry() {
        sync()
    }

    /**
     * Without an active connection the status becomes NO_NETWORK and nothing is fetched.
     */
    private fun sync() {
        // LiveData.setValue must run on the main thread, so construction and retry have to happen
        // there.
        networkStatus.value = LoadState.LOADING
        if (!isNetworkConnected()) {
            networkStatus.value = LoadState.NO_NETWORK
            return
        }
        // mergeArray subscribes to both refreshes at once and completes only when both complete.
        // The first error disposes the other refresh and goes to the error branch, so one failed
        // refresh makes the whole status ERROR.
        disposables.add(Completable.mergeArray(repository.refreshPhotos(), repository.refreshAppData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Setting value directly is allowed here because observeOn delivers these
                    // callbacks on the main thread.
                    networkStatus.value = LoadState.SUCCESS
                }, { error ->
                    Timber.e(error, "sync failed")
                    networkStatus.value = LoadState.ERROR
                }))
    }

    private fun isNetworkConnected(): Boolean {
        val connectivityManager = getApplication<Application>()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network. A network that exists but is
        // still connecting counts as not connected.
        return networkInfo != null && networkInfo.isConnected
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any refresh still running, so neither callback fires after the view model is
        // gone.
        disposables.clear()
    }
}

/*
 * Asks the repository for the related-apps LiveData once, when the view model is created.
 * getRelatedApps then returns that same instance on every call, so a re-attached screen observes
 * the existing stream and does not start a new query.
 */
package com.valderex.wallzoneluffy.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.valderex.wallzoneluffy.data.model.RelatedApp
import com.valderex.wallzoneluffy.network.RepositoryProvider

/**
 * Related apps shown on the about screen.
 */
class AppInfoViewModel : ViewModel() {

    private val repository = RepositoryProvider.instance.buildRepository()

    private val relatedApps: LiveData<List<RelatedApp>> = repository.getRelatedApps()

    fun getRelatedApps(): LiveData<List<RelatedApp>> = relatedApps
}

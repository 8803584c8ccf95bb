/*
 * Shows a photo grid filtered by a SearchView placed in the options menu. A submitted query goes
 * to the SearchViewModel through search, and the view then loses focus. The view model is scoped
 * to the activity, so it keeps the last query when this fragment is rebuilt. The query is put back
 * into the view in three cases: from saved state, after the menu is built, and when the detail
 * screen returns RESULT_OK. The view exists only once onCreateOptionsMenu has run.
 */
package com.valderex.wallzoneluffy

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.SearchView
import com.valderex.wallzoneluffy.data.model.Photo
import com.valderex.wallzoneluffy.viewmodel.BaseViewModel
import com.valderex.wallzoneluffy.viewmodel.SearchViewModel
import timber.log.Timber

class SearchFragment : PhotoGridFragment<BaseViewModel>() {


    /**
     * Assigned in onCreateOptionsMenu; until then setSearchQuery and onSaveInstanceState do
     * nothing.
     */
    private var searchView: SearchView? = null

    private val adapterListener = object : PhotoGridFragment.PhotoClickListener {
        override fun onPhotoClicked(position: Int) {
            openDetail(position)
        }

        override fun onLoveClicked(buttonView: View, photo: Photo) {
            saveLoved(buttonView, photo)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.apply {
            val query = savedInstanceState.getString("key_search_query")
            setSearchQuery(query)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        searchView?.apply {
            val query = this.query
            // A blank query is not saved, so on restore the key is missing and getString returns
            // null.
            if (query.isNullOrBlank()) return@apply
            Timber.d("onSaveInstanceState query: $query")
            outState.putString("key_search_query", query.toString())
        }
    }

    override fun getScreenTitle(): String {
        return resources.getString(R.string.navigation_search)
    }


    override fun getPhotoClickListener(): PhotoGridFragment.PhotoClickListener? = adapterListener

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        Timber.d("onCreateOptionsMenu called")
        inflater?.inflate(R.menu.search_menu, menu)

        searchView = menu?.findItem(R.id.search_menu_search)?.actionView as SearchView

        searchView?.let { search ->
            search.isIconified = false
            search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                override fun onQueryTextSubmit(query: String?): Boolean {
                    Timber.d("onQueryTextSubmit query: $query")
                    (viewModel as SearchViewModel).search(query)
                    searchView?.clearFocus()
                    // Returning true marks the submit as handled, so SearchView does not run its
                    // default search action.
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Searching happens only on submit, not on each keystroke.
                    return false
                }
            })

            search.setOnCloseListener {
                Timber.d("setOnCloseListener called")

                // A null query is sent only when the field is blank, so closing with text still
                // typed keeps the current results.
                if (searchView?.query.isNullOrBlank()) {
                    (viewModel as SearchViewModel).search(null)
                }

                searchView?.clearFocus()
                // Returning false keeps SearchView's default close behavior of clearing and
                // collapsing the field.
                return@setOnCloseListener false
            }
        }

        // Runs after the listeners are attached, so setQuery with submit=true goes through
        // onQueryTextSubmit and the search runs again.
        restoreSearchQuery()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun createViewModel(): BaseViewModel {
        // Scoped to the activity rather than the fragment.
        return getSearchViewModel()
    }


    private fun restoreSearchQuery() {
        (viewModel as SearchViewModel).getLastQuery()?.apply {
            setSearchQuery(this)
        }
    }

    private fun openDetail(position: Int) {
        getPhoto(position)?.apply {
            // The request code lets onActivityResult tell this result apart from others.
            startActivityForResult(DetailActivity.createIntent(activity!!, position, this.url), REQUEST_CODE_DETAIL)
        }
    }

    private fun setSearchQuery(query: String?) {
        // Passing true submits the query, which triggers onQueryTextSubmit.
        searchView?.setQuery(query, true)
    }

    fun getSearchViewModel(): SearchViewModel {
        return ViewModelProviders.of(activity!!).get(SearchViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            restoreSearchQuery()
        }
    }

    companion object {
        const val REQUEST_CODE_DETAIL = 1
    }
}

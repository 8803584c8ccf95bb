package com.valderex.wallzoneluffy.data

import android.arch.lifecycle.LiveData
import com.valderex.wallzoneluffy.data.dao.AdDao
import com.valderex.wallzoneluffy.data.dao.PhotoDao
import com.valderex.wallzoneluffy.data.dao.RelatedAppDao
import com.valderex.wallzoneluffy.data.dao.RevisionDao
import com.valderex.wallzoneluffy.data.model.Ad
import com.valderex.wallzoneluffy.data.model.Photo
import com.valderex.wallzoneluffy.data.model.RelatedApp
import com.valderex.wallzoneluffy.data.model.Revision
import com.valderex.wallzoneluffy.data.api.ApiClient
import com.valderex.wallzoneluffy.data.api.PhotosResponse
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 *
 * Repository module for handling data operations.
 *
 *
 * This class will define functions that are invoked to get data from databases and/or network.
 * Consumers interact with this class instead of Database and Network modules directly
 */
class AppRepository private constructor(private val photoDao: PhotoDao,
                                        private val relatedAppDao: RelatedAppDao,
                                        private val revisionDao: RevisionDao,
                                        private val adDao: AdDao,
                                        private val networkDataSource: ApiClient
) {


    /**
     * Get photo list from database
     */
    fun getPhotos(): LiveData<List<Photo>> {
        return photoDao.observeAll()
    }

    /**
     * Emits only what photoDao.observeLoved returns.
     */
    fun observePhotos(): LiveData<List<Photo>> = photoDao.observeLoved()

    fun updatePhoto(photo: Photo): Completable {
        // Deferred, so it runs on whatever thread subscribes.
        return Completable.fromAction { photoDao.updatePhoto(photo) }
    }

    fun getPhotoByUrl(url: String): Maybe<Photo> = photoDao.findByUrl(url)

    /**
     * The query is lowercased, split into words on runs of whitespace (empty words left out) and
     * joined with "|". For example, "Red Sky" becomes
     * the regex red|sky, which matches titles containing either word. Query words are
     * matched literally, and getAll runs synchronously on the subscribing thread.
     */
    fun searchPhotos(query: String): Observable<List<Photo>> {
        return Observable.create<List<Photo>>({ it ->
            val keysQuery = query.toLowerCase()
            val keyList = keysQuery.split("\\s+".toRegex()).filter { word -> word.isNotEmpty() }
            val keysRegex = keyList.joinToString(separator = "|") { Regex.escape(it) }.toRegex()
            Timber.d("*** keysRegex: $keysRegex")
            val filteredValues = this.photoDao.getAll().filter { photo ->
                val title = photo.title.toLowerCase()
                title.contains(keysRegex)
            }
            it.onNext(filteredValues)
            it.onComplete()
        })
    }


    /**
     * Load banner ad from database
     */
    fun getBannerAd(): Maybe<Ad> = adDao.findByType("banner")

    /**
     * Load interstitial ad from database
     */
    fun getInterstitialAd(): Maybe<Ad> = adDao.findByType("inters")


    /**
     * Load related apps from database
     */
    fun getRelatedApps(): LiveData<List<RelatedApp>> {
        return relatedAppDao.observeAll()
    }

    /**
     * Load from network data source and save in database
     */
    fun refreshPhotos(): Completable {
        // Both subscribe and observe on io, so the DAO writes in syncPhotos stay off the main
        // thread.
        return networkDataSource.fetchPhotos()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMapCompletable { photosResponse -> syncPhotos(photosResponse) }
    }


    fun refreshAppData(): Completable {
        return networkDataSource.fetchAppData()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map<Unit>({ response ->
                    val revision = Revision(REVISION_NAME_DATA_APP, response.version)
                    // With an unchanged revision, no rows are replaced.
                    if (!checkRevision(revision)) {
                        return@map
                    }
                    // A null list keeps the existing rows. A non-null list replaces the whole
                    // table.
                    response.relatedApps?.apply {
                        relatedAppDao.replaceAll(this)
                    }

                    response.ads?.apply {
                        adDao.replaceAll(this)
                    }
                    revisionDao.insert(revision)
                }).ignoreElements()
    }


    /**
     * Returns true when no revision is stored or the stored one differs by ==. Callers store the
     * revision only after its data is written, so a failed write is retried on the next refresh.
     */
    private fun checkRevision(revision: Revision): Boolean {
        Timber.d("isNeededReload revisionList: " + revisionDao.getAll())
        val revisionDB = revisionDao.getByName(revision.name)
        return if (revisionDB != null && revisionDB == revision) {
            Timber.d("isNeededReload not need reload, revisionDB: $revisionDB")
            false
        } else {
            Timber.d("isNeededReload new revision, revision: $revision")
            true
        }
    }

    private fun syncPhotos(photosResponse: PhotosResponse): Completable {
        return Completable.fromAction {
            val revision = Revision(REVISION_NAME_PHOTO, photosResponse.version)
            if (!checkRevision(revision)) {
                return@fromAction
            }

            val photos = photosResponse.photos
            // With a null photo list, the new revision is still stored and the table is left as it
            // was.
            photos?.let { photoList ->

                // if photo is loved then update that status
                val lovedPhotoList = photoDao.getLoved();
                // Keeps the loved flag by matching urls against every currently loved photo before
                // the table is wiped.
                val newList = photoList
                        .fold(ArrayList<Photo>()) { acc, photo ->
                            lovedPhotoList.forEach { lovedPhoto ->
                                if (lovedPhoto.url == photo.url) {
                                    photo.loved = true;
                                }
                            }
                            acc.apply {
                                add(photo)
                            }
                        };

                // replace old photo data in one transaction
                photoDao.replaceAll(newList)
                Timber.d("New values inserted")

            }
            revisionDao.insert(revision)
        }

    }

    /**
     * Mark all loved photos as not loved
     */
    fun unloveAllPhotos(): Completable {
        return Completable.fromAction {
            // Each photo is updated one by one, not in a single batch.
            photoDao.getLoved().apply {
                forEach {
                    it.loved = false
                    photoDao.updatePhoto(it)
                }
            }
        }
    }

    companion object {

        private const val REVISION_NAME_PHOTO = "revision_photo"
        private const val REVISION_NAME_DATA_APP = "revision_data_app"

        // For Singleton instantiation
        @Volatile
        private var instance: AppRepository? = null

        fun getInstance(photoDao: PhotoDao, relatedAppDao: RelatedAppDao, revisionDao: RevisionDao,
                        adDao: AdDao, networkDataSource: ApiClient): AppRepository {
            // Double-checked locking on the volatile field. After the first call, the arguments
            // are ignored.
            return instance ?: synchronized(this) {
                instance ?: AppRepository(photoDao, relatedAppDao, revisionDao,
                        adDao, networkDataSource).also { instance = it }
            }
        }
    }
}

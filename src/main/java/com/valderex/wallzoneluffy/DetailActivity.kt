/*
 * Runs the photo detail screen: it shows a paging fragment and carries out the wallpaper,
 * download, edit and share requests that fragments send through PhotoFragmentListener. URL
 * requests first load a full-size bitmap with Glide, then dispatch on pendingAction; bitmap
 * requests dispatch at once. Setting a wallpaper runs on an RxJava io thread and reports back on
 * the main thread, and every subscription sits in one CompositeDisposable that onStop clears.
 * Interstitials fetched at startup can stand between the user and leaving the screen, closing the
 * editor, or finishing a download. actionCount decides when they show, and the ads' listeners
 * complete the work that the gated path put off.
 */
package com.valderex.wallzoneluffy

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.ShareCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.valderex.wallzoneluffy.navigation.InterstitialAdsKt
import com.valderex.wallzoneluffy.navigation.PermissionsKt
import com.valderex.wallzoneluffy.network.BitmapStorage
import com.valderex.wallzoneluffy.network.RepositoryProvider
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class DetailActivity : AppCompatActivity(), PhotoFragmentListener {
    private lateinit var pageFragment: PhotoPageFragment
    /**
     * Non-null while a Glide load for a URL request is in flight; onUrlAction drops new requests
     * until onResourceReady or onLoadFailed clears it.
     */
    private var pendingAction: WallpaperAction? = null
    /**
     * The three ads stay null unless loadAds gets an enabled config, so every use goes through
     * safe calls and falls back to the ad-free path.
     */
    private var backAd: InterstitialAd? = null
    private var exitAd: InterstitialAd? = null
    private var saveAd: InterstitialAd? = null
    private val disposables = CompositeDisposable()
    // Number of completed actions since an interstitial was last shown
    private var actionCount = 3


    companion object {
        /**
         * photoUrl may be null; the extra is then stored as null and onCreate reads it back as
         * null.
         */
        fun createIntent(context: Context, position: Int, photoUrl: String? = null): Intent {
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("key_position", position)
            intent.putExtra("key_photo_url", photoUrl)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate called")
        setContentView(R.layout.activity_detail)

        // A missing position extra defaults to the first page, index 0.
        val position = intent.getIntExtra("key_position", 0)
        val photoUrl = intent.getStringExtra("key_photo_url")
        Timber.d("onCreate photoUrl: $photoUrl")

        loadAds()

        // The fragment is always built but only added on a fresh start; after recreation the
        // fragment manager restores the earlier one, which is why onBackPressed looks it up by tag
        // instead of using this field.
        pageFragment = PhotoPageFragment.Companion.newInstance(position, photoUrl)

        if (savedInstanceState == null) {
            showFragment(pageFragment, "tag_page")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Timber.d("onRequestPermissionsResult requestCode $requestCode")
        // Code 1 is the one requestStoragePermission passes; any other code goes to the default
        // handling.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        // An empty grantResults array, as after a cancelled request, counts as denied. The saved
        // bitmap is not kept, so the user must repeat the download once access is granted.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Timber.i("STORAGE permission has now been granted. Showing preview.")
            showSnackbar(R.string.permission_available_storage, true)
        } else {
            Timber.i("STORAGE permission was NOT granted.")
            showSnackbar(R.string.permissions_not_granted, true)
        }
    }

    override fun onBackPressed() {
        // One entry means only the page fragment is showing, because showFragment puts every
        // fragment on the back stack. Back therefore leaves the activity and returns the index
        // being viewed so the caller can restore its position.
        if (supportFragmentManager.backStackEntryCount == 1) {
            val pageFragment = supportFragmentManager.findFragmentByTag("tag_page") as PhotoPageFragment
            val index = pageFragment.getCurrentIndex()
            val intent = Intent()
            intent.putExtra("key_position", index)
            setResult(Activity.RESULT_OK, intent)

            // With actionCount starting at 3, the exitAd path is eligible from the first exit. Its
            // onAdClosed() override calls finish().
            if (actionCount >= 3 && exitAd?.isLoaded == true) {
                exitAd?.show()
            } else {
                finish()
            }
            return
        }
        // Two entries means the editor sits on top of the page; navigateBack removes it, possibly
        // behind backAd.
        if (supportFragmentManager.backStackEntryCount == 2) {
            navigateBack()
            return
        }
        super.onBackPressed()
    }

    private fun showSnackbar(@StringRes messageId: Int, completed: Boolean = false) {

        // completed picks LENGTH_LONG, used for permission results; action messages use the short
        // default.
        val duration = if (!completed) {
            Snackbar.LENGTH_SHORT
        } else {
            Snackbar.LENGTH_LONG
        }
        Snackbar.make(findViewById(R.id.detail_main_layout), messageId, duration).show()
    }

    private fun showFragment(fragment: Fragment, tag: String) {
        // backAd is prepared only when the editor opens, since leaving the editor through
        // navigateBack is the only place it is shown.
        if (tag == "tag_editor") {
            backAd?.let(InterstitialAdsKt::loadAdIfIdle)
        }
        // add rather than replace keeps the page fragment alive under the editor, and
        // addToBackStack keeps backEntryCount in step with what is showing.
        supportFragmentManager.beginTransaction()
                .add(R.id.photo_detail_fragment_container, fragment, tag)
                .addToBackStack(null).commit()
    }

    override fun onUrlAction(imageURL: String, request: WallpaperAction) {
        // A request made while another is loading is dropped, not queued.
        if (pendingAction == null) {
            pendingAction = request
            GlideHelper.with(this)
                    .asBitmap()
                    .load(imageURL)
                    .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        override fun onResourceReady(resource: Bitmap,
                                                     transition: Transition<in Bitmap>?) {
                            when (pendingAction) {
                                (WallpaperAction.SET_WALLPAPER), (WallpaperAction.SET_WALLPAPER_HOME), (WallpaperAction.SET_WALLPAPER_LOCK) -> {
                                    // This counts the action whenever applyWallpaper returns true,
                                    // which it does as soon as the job is subscribed, before the
                                    // wallpaper is actually set.
                                    if (applyWallpaper(resource, pendingAction!!)) {
                                        actionCount++
                                    }
                                }
                                (WallpaperAction.DOWNLOAD) -> {
                                    // From the fifth action on, a download shows the save interstitial
                                    val showAd = actionCount >= 5
                                    // When showAd is true the count is not raised here. The saveAd
                                    // onAdClosed() override resets it to 0 instead.
                                    if (saveToGallery(resource, showAd) && !showAd) {
                                        // Worked example: from 3, a wallpaper makes 4 and a
                                        // download makes 5; the next download then has showAd
                                        // true.
                                        actionCount++
                                    }
                                }
                                (WallpaperAction.EDIT) -> {
                                    // EDIT and SHARE leave actionCount unchanged.
                                    openEditor(resource)
                                }
                                (WallpaperAction.SHARE) -> {
                                    shareBitmap(resource)
                                }
                                else -> Unit
                            }
                            // Cleared after dispatch so the next URL request is accepted.
                            pendingAction = null
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            Timber.e("Glide onLoadFailed")
                            // Also cleared on failure; without this every later URL request would
                            // be ignored.
                            pendingAction = null
                        }
                    })
        }
    }

    /**
     * Only the editor's close is handled; other tags are ignored.
     */
    override fun onCloseRequested(tag: String) {
        if (tag == "tag_editor") {
            navigateBack()
        }
    }

    /**
     * The bitmap path skips pendingAction and actionCount, never shows the save ad, and ignores
     * EDIT.
     */
    override fun onBitmapAction(bitmap: Bitmap, request: WallpaperAction) {
        Timber.d("requestActionBitmap request: $request")
        when (request) {
            (WallpaperAction.SET_WALLPAPER), (WallpaperAction.SET_WALLPAPER_HOME), (WallpaperAction.SET_WALLPAPER_LOCK) -> {
                applyWallpaper(bitmap, request)
            }
            (WallpaperAction.DOWNLOAD) -> {
                saveToGallery(bitmap, false)
            }
            (WallpaperAction.SHARE) -> {
                shareBitmap(bitmap)
            }
            else -> Unit
        }
    }

    private fun openEditor(bitmap: Bitmap): Boolean {
        // If the cache write returns null the editor is not opened and no message is shown; the
        // file URI is only handed to an in-process fragment.
        val editFile = BitmapStorage.instance.saveToEditorCache(this, bitmap) ?: return false
        val editUri: Uri = Uri.fromFile(editFile)
        showFragment(PhotoEditorFragment.newInstance(editUri), "tag_editor")
        return true
    }

    private fun saveToGallery(bitmap: Bitmap, showAd: Boolean): Boolean {
        // Returning false here keeps the caller from counting the action.
        if (!PermissionsKt.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestStoragePermission()
            return false
        }

        val downloadFile = BitmapStorage.instance.saveToPictures(this, bitmap) ?: run {
            showSnackbar(R.string.save_fail)
            return false
        }
        // The media scanner broadcast makes the new file show up in gallery apps.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(downloadFile)
        sendBroadcast(intent)
        // When showAd is true but the ad is not loaded, the snackbar shows now; when the ad shows,
        // the success message waits for saveAd's onAdClosed.
        if (showAd && saveAd?.isLoaded == true) {
            saveAd?.show()
        } else {
            showSnackbar(R.string.save_success)
        }
        return true
    }

    private fun applyWallpaper(bitmap: Bitmap, action: WallpaperAction): Boolean {
        // The outcome arrives later through the subscriber, so the true result only means the job
        // was started.
        disposables.add(buildWallpaperSingle(bitmap, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Any other action maps to the failure message.
                    val message = when (action) {
                        WallpaperAction.SET_WALLPAPER -> R.string.set_wallpaper_success
                        WallpaperAction.SET_WALLPAPER_HOME -> R.string.set_wallpaper_home_success
                        WallpaperAction.SET_WALLPAPER_LOCK -> R.string.set_wallpaper_lock_success
                        else -> R.string.wallpaper_fail
                    }
                    showSnackbar(message)
                }, {
                    it.printStackTrace()
                    showSnackbar(R.string.wallpaper_fail)
                }))
        return true
    }

    private fun buildWallpaperSingle(bitmap: Bitmap, action: WallpaperAction): Single<Boolean> {
        // The body runs on the io thread chosen by subscribeOn; an exception from setBitmap is
        // passed to onError, which shows the failure snackbar.
        return Single.create(SingleOnSubscribe<Boolean> { emit ->
            val wallpaperManager = WallpaperManager.getInstance(this)
            try {
                when (action) {
                    (WallpaperAction.SET_WALLPAPER) -> wallpaperManager.setBitmap(bitmap)
                    (WallpaperAction.SET_WALLPAPER_HOME) -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                    }
                    (WallpaperAction.SET_WALLPAPER_LOCK) -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
                    }
                    else -> Unit
                }
                emit.onSuccess(true)
            } catch (e: Exception) {
                emit.onError(e)
            }
        })
    }

    private fun shareBitmap(bitmap: Bitmap): Boolean {
        val shareFile = BitmapStorage.instance.saveToSharedCache(this, bitmap) ?: run {
            showSnackbar(R.string.share_fail)
            return false
        }
        // A FileProvider content URI lets the receiving app read the cached file; the authority
        // must match a provider declared in the manifest.
        val shareUri = FileProvider.getUriForFile(this@DetailActivity,
                "com.example.wallzoneluffy.fileprovider", shareFile)
        val shareIntent = ShareCompat.IntentBuilder.from(this)
                .setType("image/*")
                .setStream(shareUri)
                .intent
        // Without the read grant the receiving app could not open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(shareIntent)
        return true
    }

    private fun navigateBack() {
        Timber.d("popBackStack called")
        // Without backAd the pop is immediate. Otherwise the pop and the reset of actionCount
        // happen in its onAdOpened() override.
        if (backAd?.isLoaded == true) {
            backAd?.show()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    private fun loadAds() {
        // All three ads use the same unit id from the repository. If the lookup fails or the
        // config is disabled, they stay null.
        val repository = RepositoryProvider.instance.buildRepository()
        disposables.add(repository.getInterstitialAd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Timber.d("initInterstitialAd intersAds: ${it}")
                    if (it.enable) {
                        // onBackPressed leaves finishing to this listener when it shows exitAd, so
                        // closing the ad is what ends the activity.
                        exitAd = InterstitialAd(this).apply {
                            setAdUnitId(it.id)
                            setAdListener(object : AdListener() {
                                override fun onAdClosed() {
                                    finish()
                                }
                            })
                        }
                        backAd = InterstitialAd(this).apply {
                            setAdUnitId(it.id)
                            setAdListener(object : AdListener() {
                                // The pop happens when the ad opens, not when it closes, so the
                                // editor is already gone once the ad is dismissed.
                                override fun onAdOpened() {
                                    actionCount = 0
                                    supportFragmentManager.popBackStack()
                                }
                            })
                        }
                        saveAd = InterstitialAd(this).apply {
                            setAdUnitId(it.id)
                            setAdListener(object : AdListener() {
                                // saveAd is reloaded after each close so later downloads can show
                                // it again; the other two ads are not reloaded in their listeners.
                                override fun onAdClosed() {
                                    actionCount = 0
                                    showSnackbar(R.string.save_success)
                                    saveAd?.let(InterstitialAdsKt::loadAdIfIdle)
                                }
                            })
                        }
                        // backAd is left unloaded here; showFragment loads it when the editor
                        // opens.
                        exitAd?.let(InterstitialAdsKt::loadAdIfIdle)
                        saveAd?.let(InterstitialAdsKt::loadAdIfIdle)
                    }
                }, { error -> Timber.e(error, "interstitial ad lookup failed") }))
    }

    private fun requestStoragePermission() {
        Timber.i("WRITE_EXTERNAL_STORAGE permission has NOT been granted. Requesting permission.")

        // The rationale branch is taken when the user has denied the permission before without
        // blocking further prompts.
        if (PermissionsKt.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Timber.i("Displaying WRITE_EXTERNAL_STORAGE permission rationale to " +
                    "provide additional context.")
            // LENGTH_INDEFINITE keeps the rationale visible until OK is tapped or it is replaced.
            Snackbar.make(findViewById(R.id.detail_main_layout),
                    R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE).setAction("OK") {
                PermissionsKt.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)
            }.show()
        } else {
            // Request the permission. The result will be received in onRequestPermissionsResult().
            PermissionsKt.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)
        }
    }

    override fun onStop() {
        // clear disposes pending subscriptions but leaves the container usable. An ad lookup still
        // pending is dropped and not retried, since loadAds runs only from onCreate, and a
        // wallpaper job's result snackbar is not shown.
        disposables.clear()
        super.onStop()
    }

}

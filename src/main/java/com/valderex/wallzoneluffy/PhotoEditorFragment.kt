/*
 * Shows one picture from a uri at full size above a horizontal strip of filter previews, and hands
 * the shown bitmap to the host activity to set as wallpaper, download or share. The uri arrives
 * through newInstance's arguments and is decoded in onCreate, which also builds the full-size
 * Glide request; onCreateView then fills the views and builds the adapter, so onCreate must run
 * first. Tapping a preview changes the adapter's selected index, whose observer calls
 * filterListener, which renders that filter onto the source bitmap and puts the result in the
 * image view. While that render runs, setLoading(false) disables the buttons and preview taps and
 * shows the progress bar, and setLoading(true) reverses this.
 */
package com.valderex.wallzoneluffy

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.valderex.wallzoneluffy.network.FilterFactory
import kotlin.properties.Delegates
import timber.log.Timber
import java.io.IOException

class PhotoEditorFragment : Fragment(), View.OnClickListener {
    companion object {
        // Argument
        private const val ARG_URI_BITMAP = "key_uri_bitmap"

        /**
         * Puts the picture uri into the arguments bundle under ARG_URI_BITMAP; onCreate reads it
         * back from there, so a fragment made without this method has no source bitmap.
         */
        fun newInstance(uriBitmap: Uri): PhotoEditorFragment =
            PhotoEditorFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_URI_BITMAP, uriBitmap)
                }
            }
    }

    private lateinit var imageView: ImageView
    private lateinit var thumbnailView: RecyclerView
    /**
     * Null until onCreateView has a source bitmap; setLoading reaches it through ?. so it is
     * skipped before then or when decoding failed.
     */
    private var thumbnailAdapter: ThumbnailAdapter? = null
    private lateinit var progressBar: ProgressBar
    /**
     * Holds the buttons the layout provides; an id missing from the layout is left out, and
     * setLoading enables or disables every entry together.
     */
    private lateinit var controlBar: MutableList<View>

    // Bitmap
    private var sourceBitmap: Bitmap? = null
    // Request builder for the full-size filtered image.
    private lateinit var fullRequest: AppRequestBuilder<Bitmap>

    // Listeners
    private var listener: PhotoFragmentListener? = null
    /**
     * Called by the adapter each time the selected index changes. A filter from FilterFactory is
     * applied to sourceBitmap as a Glide transform; a null filter shows the untouched source at
     * once, without entering the busy state.
     */
    private val filterListener = object : OnFilterSelectedListener {
        override fun onFilterSelected(filterType: FilterFactory.FilterType) {
            FilterFactory.instance.createFilter(filterType)?.let {
                // false enters the busy state: progress bar visible, buttons disabled, preview
                // taps ignored, so a second filter cannot start while this one renders.
                setLoading(false)
                fullRequest.load(sourceBitmap)
                        .apply(bitmapTransform(it))
                        .into(object : SimpleTarget<Bitmap>() {
                                  override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                      // Whichever of ready, cleared or failed Glide reports,
                                      // setLoading(true) ends the busy state.
                                      setLoading(true)
                                      imageView.setImageBitmap(resource)
                                  }

                                  override fun onLoadCleared(placeholder: Drawable?) {
                                      super.onLoadCleared(placeholder)

                                      setLoading(true)
                                  }

                                  // On failure the image view keeps whatever it showed before;
                                  // only the busy state is cleared.
                                  override fun onLoadFailed(errorDrawable: Drawable?) {
                                      super.onLoadFailed(errorDrawable)
                                      setLoading(true)
                                  }
                              })
            } ?: kotlin.run {
                imageView.setImageBitmap(sourceBitmap)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_photo_editor, container, false)

        // Init progress bar
        progressBar = view.findViewById(R.id.editor_progressBar)

        // Control bar
        controlBar = mutableListOf()
        view.findViewById<View>(R.id.editor_item_set_wallpaper)?.run { controlBar.add(this) }
        view.findViewById<View>(R.id.editor_item_download)?.run { controlBar.add(this) }
        view.findViewById<View>(R.id.editor_item_share)?.run { controlBar.add(this) }
        view.findViewById<View>(R.id.editor_close)?.run { controlBar.add(this) }
        // The fragment handles every button's click itself in onClick, choosing the action by view
        // id.
        controlBar.forEach {
            it.setOnClickListener(this)
        }
        // Starts idle, with the progress bar hidden and buttons enabled; it must stay after
        // progressBar and controlBar are assigned, since setLoading reads both lateinit fields,
        // and thumbnailAdapter is still null here.
        setLoading(true)

        // Full View
        imageView = view.findViewById(R.id.editor_image_view)
        // Thumbnails
        thumbnailView = view.findViewById(R.id.editor_recycler_view)

        // Set a layout manager to recycler view, and it needs a context.
        val context = activity
        thumbnailView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
            scrollToPosition(0)
        }
        // RecyclerView size does not depend on its items.
        thumbnailView.setHasFixedSize(true)
        // Item decoration, spacing between items in RecyclerView.
        thumbnailView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?,
                                        parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every side of each item gets the same margin, so neighbours sit twice the margin
                // apart: with a margin of 8 px the gap between two thumbnails is 16 px, while each
                // end of the strip keeps 8 px.
                val margin = resources.getDimensionPixelOffset(R.dimen.thumbnail_margin)
                outRect?.set(margin, margin, margin, margin)
            }
        })
        // Init data
        sourceBitmap?.run {
            // 1. Full image
            imageView.setImageBitmap(sourceBitmap)

            // 2. Create Thumbnail according to full image
            val thumbnailSize = resources.getDimensionPixelSize(R.dimen.thumbnail_size)
            // ThumbnailUtils scales and centre-crops the source into a thumbnailSize by
            // thumbnailSize square, so previews are filtered from this small copy rather than the
            // full image.
            val thumbBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, thumbnailSize, thumbnailSize)
            // One request for the small bitmap, shared by all previews; the adapter adds a
            // transform per filter to it.
            val thumbRequest = GlideHelper.with(this@PhotoEditorFragment)
                    .asBitmap()
                    .load(thumbBitmap)

            // 3. Thumbnails
            val thumbnailList = createThumbnails(thumbBitmap)

            // 4. Thumbnail list, including adapter
            thumbnailAdapter = ThumbnailAdapter(thumbnailList, thumbRequest, filterListener)
            // If sourceBitmap is null this whole block is skipped, leaving the strip without an
            // adapter and the image view empty.
            thumbnailView.adapter = thumbnailAdapter
        }

        return view
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host is the only receiver of bitmap actions and close requests, so a host that does
        // not implement PhotoFragmentListener fails here with a RuntimeException.
        if (context is PhotoFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement PhotoFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the bitmap for uri from argument
        arguments?.let {
            val uriBitmap = it.getParcelable<Uri>(ARG_URI_BITMAP)
            val contentResolver = context?.contentResolver
            // Decoded in onCreate, which runs before onCreateView, so the bitmap is ready when the
            // views are filled. Without arguments, or when the uri cannot be read, sourceBitmap
            // stays null.
            sourceBitmap = try {
                MediaStore.Images.Media.getBitmap(contentResolver, uriBitmap)
            } catch (e: IOException) {
                Timber.e(e, "cannot read $uriBitmap")
                null
            }
        }

        // Kept in a field so every filter choice reuses this bitmap request builder with a new
        // transform.
        fullRequest = GlideHelper.with(this).asBitmap()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, clicks reach no host, since every use goes through listener?.
        listener = null
    }

    /**
     * Mapping for adapter listener
     */
    private interface OnFilterSelectedListener {
        fun onFilterSelected(filterType: FilterFactory.FilterType)
    }

    /**
     * Mapping for adapter
     */
    private class Thumbnail(val type: FilterFactory.FilterType, var bitmap: Bitmap?) {
        /**
         * The text under a preview is the filter type's name.
         */
        val name: String
            get() = type.name
    }

    /**
     * Create Thumbnails data from filters
     */
    private fun createThumbnails(bitmap: Bitmap): List<Thumbnail> {
        // One entry per filter type, in the order FilterFactory returns them; all share the same
        // bitmap object until a filtered result replaces it.
        return FilterFactory.instance.getFilterTypes().map { Thumbnail(it, bitmap) }
    }

    /**
     * Holder for thumbnail view
     */
    private class ThumbnailHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val thumbnailImage: ImageView = view.findViewById(R.id.thumbnail_image_view)
        private val nameText: TextView = view.findViewById(R.id.thumbnail_text_name)
        private val checkMark = view.findViewById<android.widget.RelativeLayout>(R.id.thumbnail_border)

        /**
         * Sets the activated state of the border and the name text on every assignment, even an
         * unchanged one; this is how the chosen preview is marked.
         */
        var isSelected: Boolean by Delegates.observable(false) { _, _, newValue ->
            checkMark.isActivated = newValue
            nameText.isActivated = newValue
        }

        fun bindThumbnail(thumbnail: Thumbnail, selected: Boolean) {
            isSelected = selected
            nameText.text = thumbnail.name
            // The image is replaced only when the entry carries a bitmap.
            thumbnail.bitmap?.let { bitmap ->
                thumbnailImage.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Adapter class that holds thumbnail views
     */
    private class ThumbnailAdapter(private var thumbs: List<Thumbnail>,
                                   private val thumbnailRequest: AppRequestBuilder<Bitmap>,
                                   private val listener: OnFilterSelectedListener)
        : RecyclerView.Adapter<ThumbnailHolder>() {
        // Init last selected index
        private var lastSelectedIndex: Int by Delegates.observable(0) { _, oldValue, newValue ->
            Timber.d("lastSelectedIndex new observable: old: $oldValue, new: $newValue")
            // Starts at 0, so the first preview is marked selected without calling the listener.
            // Tapping the selected preview again changes nothing; moving from 0 to 3 calls
            // onFilterSelected with thumbs[3].type, then redraws positions 0 and 3 so each rebinds
            // with its new selected flag.
            if (newValue != oldValue) {
                listener.onFilterSelected(thumbs[newValue].type)
                notifyItemChanged(oldValue)
                notifyItemChanged(newValue)
            }
        }

        /**
         * Set to false by setLoading(false) while a full-size filter renders; the click handler in
         * bind ignores taps while it is false.
         */
        var selectable: Boolean = true

        init {
            // Filtered previews are requested as soon as the adapter is built, before any view is
            // bound.
            loadThumbnails()
        }

        /**
         * Store the bitmap for the given adapter position and refresh that item.
         */
        private fun updateThumbItem(position: Int, thumbnail: Bitmap?) {
            Timber.d("updateThumbItem pos: $position")
            // Changes the list entry itself, so any later rebind of this position, such as after
            // scrolling, shows the filtered bitmap.
            thumbs[position].bitmap = thumbnail
            notifyItemChanged(position)
        }

        /**
         * Load thumbnail sets to Recycler view
         */
        private fun loadThumbnails() {
            // Each filter type that FilterFactory can create gets its own request with that filter
            // as transform; types with no filter keep the plain thumbnail. submit() loads without
            // a view target, so results come back only through the listener.
            thumbs.forEachIndexed { index, thumbnail ->
                FilterFactory.instance.createFilter(thumbnail.type)?.let { filter ->
                    thumbnailRequest.apply(bitmapTransform(filter))
                            .listener(object : RequestListener<Bitmap> {
                                override fun onResourceReady(resource: Bitmap?,
                                                             model: Any?,
                                                             target: Target<Bitmap>?,
                                                             dataSource: DataSource?,
                                                             isFirstResource: Boolean): Boolean {
                                    // index is captured per request, so each result lands on its
                                    // own filter's entry in whatever order the loads finish;
                                    // returning true tells Glide the result was handled here.
                                    updateThumbItem(index, resource)
                                    return true
                                }

                                override fun onLoadFailed(e: GlideException?,
                                                          model: Any?,
                                                          target: Target<Bitmap>?,
                                                          isFirstResource: Boolean): Boolean {
                                    Timber.e("updateThumbnailImage onLoadFailed")
                                    // The entry keeps the unfiltered thumbnail.
                                    return false
                                }
                            })
                            .submit()
                }
            }
        }

        override fun getItemCount(): Int = thumbs.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder =
                parent.createHolder(viewType)

        override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) {
            holder.bind(position)
        }

        private fun ViewGroup.createHolder(viewType: Int): ThumbnailHolder =
                ThumbnailHolder(LayoutInflater.from(context).inflate(R.layout.item_thumbnail, this, false))

        private fun ThumbnailHolder.bind(position: Int) {
            // The selected flag is recomputed on every bind, which is why notifying the old and
            // new index is enough to move the mark.
            val selected = (position == lastSelectedIndex)
            bindThumbnail(thumbs[position], selected)
            itemView.setOnClickListener {
                if (selectable) {
                    // adapterPosition is read at tap time instead of the bound position, so it
                    // follows items that moved since binding.
                    lastSelectedIndex = this.adapterPosition
                }
            }
        }
    }

    /**
     * Controllers
     */
    override fun onClick(v: View?) {
        v ?: return

        when (v.id) {
            R.id.editor_item_set_wallpaper -> {
                // Android N added separate home and lock screen wallpapers, so from N on a menu
                // picks the target; older versions only confirm setting the wallpaper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showWallpaperMenu(v)
                } else {
                    showSetWallpaperDialog()
                }
            }
            R.id.editor_item_download -> {
                showDownloadDialog()
            }
            R.id.editor_item_share -> {
                dispatchAction(WallpaperAction.SHARE)
            }
            R.id.editor_close -> {
                // Passes the fragment's tag with the close request; the fragment does nothing else
                // here.
                listener?.onCloseRequested(tag)
            }
            else -> Unit
        }
    }

    private fun setLoading(loading: Boolean) {
        thumbnailAdapter?.selectable = loading
        controlBar.forEach {
            it.isEnabled = loading
        }
        // true hides the progress bar and enables the buttons and preview taps; false shows the
        // bar and disables them.
        progressBar.visibility = if (loading) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun dispatchAction(action: WallpaperAction) {
        // Sends whatever the image view shows now, which is the filtered bitmap once a filter has
        // loaded, otherwise the source, and nothing when the view shows no bitmap.
        val bitmap = (imageView.drawable as? BitmapDrawable)?.bitmap
        bitmap?.let {
            listener?.onBitmapAction(it, action)
        }
    }

    private fun showSetWallpaperDialog() {
        // Built on a themed wrapper of the fragment's context so the dialog uses the DarkDialog
        // style; it has only a positive button, so closing it any other way dispatches nothing.
        val context = ContextThemeWrapper(context, R.style.DarkDialog)
        val dialog = AlertDialog.Builder(context).apply {
            setTitle(R.string.alert_set_wallpaper_title)
            setPositiveButton(R.string.alert_set_wallpaper_ok) { _, _ ->
                dispatchAction(WallpaperAction.SET_WALLPAPER)
            }
        }
        dialog.show()
    }

    private fun showDownloadDialog() {
        val context = ContextThemeWrapper(context, R.style.DarkDialog)
        val dialog = AlertDialog.Builder(context).apply {
            setTitle(R.string.alert_download_title)
            setPositiveButton(R.string.alert_download_ok) { _, _ ->
                dispatchAction(WallpaperAction.DOWNLOAD)
            }
            // A null listener on cancel just dismisses the dialog.
            setNegativeButton(R.string.alert_cancel, null)
        }
        dialog.show()
    }

    /**
     * Only reached on N and above, because onClick checks the version before calling it.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private fun showWallpaperMenu(view: View) {
        // The popup is anchored to the tapped button and aligned to its end edge.
        val popup = ContextThemeWrapper(activity, R.style.PopupTheme).let {
            PopupMenu(it, view, Gravity.END)
        }
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.set_wallpaper_menu, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Each menu item maps to one WallpaperAction; every item, unknown ones included,
                // reports the click as handled by returning true.
                R.id.set_wallpaper_both -> {
                    dispatchAction(WallpaperAction.SET_WALLPAPER)
                    true
                }
                R.id.set_wallpaper_home_screen -> {
                    dispatchAction(WallpaperAction.SET_WALLPAPER_HOME)
                    true
                }
                R.id.set_wallpaper_lock_screen -> {
                    dispatchAction(WallpaperAction.SET_WALLPAPER_LOCK)
                    true
                }
                else -> {
                    true
                }
            }
        }
        popup.show()
    }
}

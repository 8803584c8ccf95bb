/*
 * Base fragment for a grid of photos; subclasses supply the view model, title and click listener.
 * onCreate builds the view model and observes its photo list. Each non-null list is stored, pushed
 * to the adapter, and any pending scroll position is applied once. The scroll position moves
 * between the grid and the view model: onDestroyView and the saved-instance bundle record it, and
 * onCreateView restores it. Love toggles are saved by saveLoved, and its subscriptions, together
 * with any that subclasses add, are cleared in onDestroy.
 */
package com.valderex.wallzoneluffy;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valderex.wallzoneluffy.data.model.Photo;
import com.valderex.wallzoneluffy.viewmodel.BaseViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.List;
import kotlin.collections.CollectionsKt;
import timber.log.Timber;

/**
 * Super class that implements a grid of wallpapers using {@link RecyclerView}
 */
public abstract class PhotoGridFragment<V extends BaseViewModel> extends Fragment {

    /**
     * Bundle key written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String STATE_POSITION_INDEX = "state_position_index";
    /**
     * Every subscription added here, by saveLoved or by subclasses through getDisposables, reaches
     * disposables.clear() in onDestroy().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set in onCreate before any view exists; onCreateView, onDestroyView and saveLoved all assume
     * it is non-null.
     */
    public V viewModel;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private PhotoAdapter adapter;
    /**
     * Latest non-null list from the view model, null until the first one arrives. It is kept
     * across view recreation, so onCreateView can refill a new adapter at once.
     */
    private List<Photo> photos;
    private HashMap viewCache;

    /**
     * Create the view model instance
     *
     * @return The view model
     */
    public abstract V createViewModel();

    /**
     * Gets the screen title. Used as the activity title.
     *
     * @return The screen title
     */
    public abstract String getScreenTitle();

    /**
     * Returns 0, not an error, before the first list has arrived.
     */
    public final int getPhotoCount() {
        return photos != null ? photos.size() : 0;
    }

    /**
     * Gets the click listener for the photo grid
     *
     * @return The {@see PhotoClickListener} instance
     */
    public abstract PhotoClickListener getPhotoClickListener();

    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    public final V getViewModel() {
        return viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView called");
        FragmentActivity activity = getActivity();
        if (activity != null) activity.setTitle(getScreenTitle());

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_photo_grid, container, false);
        TextView emptyView = rootView.findViewById(R.id.grid_empty_view);

        int spacing = getResources().getDimensionPixelOffset(R.dimen.grid_margin);
        int spanCount = getResources().getInteger(R.integer.span_count);
        // A new layout manager is created with each view; onDestroyView and onSaveInstanceState
        // read the first visible position from it.
        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView = rootView.findViewById(R.id.recyclerView_photo_grid);
        if (recyclerView != null) recyclerView.setLayoutManager(gridLayoutManager);
        if (recyclerView != null) recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));

        // Each new adapter starts with an empty list; the empty view's visibility is set only by
        // setPhotos.
        adapter = new PhotoAdapter(getPhotoClickListener());
        if (adapter != null) adapter.setEmptyView(emptyView);
        if (recyclerView != null) recyclerView.setAdapter(adapter);

        // The list is already known, so the grid is filled now and any pending position is
        // dropped, which stops a later onChanged from jumping.
        if (photos != null) {
            if (adapter != null) adapter.setPhotos(photos);
            viewModel.setScrollPosition(null);
        }

        // This comes after the clearing above, so a position restored from the bundle still wins.
        // For example, a saved value of 12 becomes the pending position, and the next onChanged
        // scrolls to item 12.
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt(STATE_POSITION_INDEX);
            viewModel.setScrollPosition(position);
        }

        return rootView;
    }

    // Creates the view model and observes its photo list
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Timber.d("onCreate savedInstanceState is " + savedInstanceState);

        // onCreateView, onDestroyView() and the observer all dereference viewModel, so it must be set here
        // before any of them run.
        viewModel = createViewModel();
        // Observe the live list of photos
        viewModel.getPhotos().observe(this, new Observer<List<Photo>>() {
            @Override
            public void onChanged(List<Photo> listPhotos) {
                if (listPhotos != null) {
                    Timber.d("onCreate Observer active with available list, position: " + viewModel.getScrollPosition());

                    photos = listPhotos;

                    // Update the adapter data
                    if (adapter != null) adapter.setPhotos(listPhotos);
                    // A pending position is used once: after scrolling, it is set back to null so
                    // later list updates leave the scroll alone.
                    final Integer position = viewModel.getScrollPosition();
                    if (position != null) {
                        Timber.d("onCreate scroll to : " + position);
                        if (recyclerView != null) recyclerView.scrollToPosition(position.intValue());
                        viewModel.setScrollPosition(null);
                    }
                }
            }
        });
    }

    // Keeps the current grid position in the view model
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recorded in the view model so the next onCreateView or list update can return to it; it
        // is null when no layout manager exists.
        Integer position = gridLayoutManager != null ? Integer.valueOf(gridLayoutManager.findFirstVisibleItemPosition()) : null;
        viewModel.setScrollPosition(position);
        clearViewCache();
    }

    // Disposes the pending subscriptions
    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes every subscription added so far and keeps the container usable for new
        // ones.
        disposables.clear();
    }

    /**
     * Subclasses override this, and onDestroyView's call dispatches to their version.
     */
    public void clearViewCache() {
        if (viewCache != null) viewCache.clear();
    }

    // Saves the current grid position
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.d("onSaveInstanceState called");
        if (gridLayoutManager != null) {
            // Only written once a layout manager exists, so the bundle lacks the key if no view
            // was ever created.
            int position = gridLayoutManager.findFirstVisibleItemPosition();
            outState.putInt(STATE_POSITION_INDEX, position);
        }
    }

    public final void scrollToPosition(int position) {
        if (recyclerView != null) recyclerView.scrollToPosition(position);
    }

    public final Photo getPhoto(int position) {
        // Returns null before any list has arrived; otherwise position must be inside the list.
        return photos != null ? photos.get(position) : null;
    }

    /**
     * The photo should already carry its new loved value. The button stays disabled until
     * LoveSuccessAction or LoveErrorConsumer re-enables it, which prevents overlapping updates
     * from repeated taps.
     */
    public final void saveLoved(View buttonView, Photo photo) {
        buttonView.setEnabled(false);
        disposables.add(
                viewModel.updatePhoto(photo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoveSuccessAction(buttonView, photo), new LoveErrorConsumer(buttonView)));
    }

    /**
     * The adapter calls onLoveClicked only after flipping the photo's loved flag, so the
     * implementation sees the new value.
     */
    public interface PhotoClickListener {
        void onPhotoClicked(int position);

        void onLoveClicked(View buttonView, Photo photo);
    }

    /**
     * Looks up the image and love button once per holder, so binding does not search the view tree
     * again.
     */
    private static final class PhotoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        private final ImageButton loveButton;

        public PhotoViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.grid_item_image_view);
            loveButton = view.findViewById(R.id.grid_item_love_button);
        }

        public ImageView getImageView() {
            return imageView;
        }

        public ImageButton getLoveButton() {
            return loveButton;
        }
    }

    private static final class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        private PhotoClickListener listener;

        private List<Photo> photos;

        private View emptyView;

        public PhotoAdapter(PhotoClickListener listener) {
            this.listener = listener;
            // Starting with an empty list keeps getItemCount at 0 before setPhotos.
            this.photos = CollectionsKt.emptyList();
        }

        public final void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
        }

        /**
         * photos must not be null, because isEmpty is called when an empty view is set and
         * getItemCount() reads size(). The empty view is shown only for an empty list.
         */
        public final void setPhotos(List<Photo> photos) {
            this.photos = photos;
            if (emptyView != null) {
                emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
            }
            // Rebinds every item, because the whole list may have been replaced.
            notifyDataSetChanged();
        }

        // Creates the holder for a grid item
        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false);
            return new PhotoViewHolder(view);
        }

        // Binds a photo to a grid item
        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            // The position captured here is the one the photo click listener reports later.
            final Photo photo = photos.get(position);
            holder.getLoveButton().setActivated(photo.getLoved());
            // Glide is scoped to the item view; the placeholder drawable shows until the image
            // loads.
            GlideHelper.with(holder.itemView)
                    .loadFromString(photo.getUrl())
                    .dontAnimate()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.loading_color)
                    .into(holder.getImageView());
            holder.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The listener is read at click time, so a null listener makes the tap do
                    // nothing.
                    PhotoClickListener listener = PhotoAdapter.this.listener;
                    if (listener != null) listener.onPhotoClicked(position);
                }
            });
            holder.getLoveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The flag is flipped in memory before the listener runs; saving it is up to
                    // the listener.
                    photo.setLoved(!photo.getLoved());
                    PhotoClickListener listener = PhotoAdapter.this.listener;
                    if (listener != null) listener.onLoveClicked(view, photo);
                }
            });
        }

        // Number of photos in the grid
        @Override
        public int getItemCount() {
            return photos.size();
        }

    }
}

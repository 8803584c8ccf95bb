/*
 * Pages through wallpaper photos and forwards actions on the shown photo to the host activity.
 * onCreate picks one of two sources: a single photo looked up by URL, or the photo list in the
 * activity-scoped HomeViewModel. For the list, the view model's selected position is applied once
 * to move the pager and is then reset to null. onCreateView builds the pager, the action buttons
 * and a banner ad, and pushes in any list that arrived before the view existed. The love button
 * mirrors the current photo's loved flag and is disabled while a save is in flight.
 */
package com.valderex.wallzoneluffy;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valderex.wallzoneluffy.data.AppRepository;
import com.valderex.wallzoneluffy.data.model.Ad;
import com.valderex.wallzoneluffy.data.model.Photo;
import com.valderex.wallzoneluffy.network.RepositoryProvider;
import com.valderex.wallzoneluffy.viewmodel.HomeViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.List;
import kotlin.collections.CollectionsKt;
import timber.log.Timber;

public final class PhotoPageFragment extends Fragment implements View.OnClickListener {
    public static final PhotoPageFactory Companion = new PhotoPageFactory();
    private HashMap viewCache;
    /**
     * Holds the ad, photo lookup and love-save subscriptions so onDestroy can cancel them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private HomeViewModel viewModel;
    /**
     * Null until the URL lookup or the view-model observer delivers a list; getCurrentPhoto and
     * updateLoveState treat null as nothing to show.
     */
    private List<Photo> photos;
    /**
     * Set in onAttach and cleared in onDetach, so actions raised after detaching are dropped.
     */
    private PhotoFragmentListener listener;
    private ViewPager viewPager;
    /**
     * Kept so its activated state can follow the current photo and so it can be disabled during a
     * love save.
     */
    private View loveButton;
    private FrameLayout adsContainer;
    private PhotoPagerAdapter adapter;

    /**
     * Does nothing when there is no current photo or no attached listener; otherwise passes the
     * shown photo's URL to the host.
     */
    private final void performAction(WallpaperAction action) {
        Photo photo = this.getCurrentPhoto();
        if (photo != null && listener != null) {
            listener.onUrlAction(photo.getUrl(), action);
        }

    }

    private final void showDownloadDialog() {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this.getContext(), R.style.DarkDialog);
        // Only the positive button triggers DOWNLOAD; Cancel has no listener and just closes the
        // dialog.
        DialogInterface.OnClickListener downloadListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                PhotoPageFragment.this.performAction(WallpaperAction.DOWNLOAD);
            }
        };


        (new AlertDialog.Builder(contextThemeWrapper)).setTitle(R.string.alert_download_title).setPositiveButton(R.string.alert_download_ok, downloadListener).setNegativeButton(R.string.alert_cancel, null).show();
    }

    private final void showSetWallpaperDialog() {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this.getContext(), R.style.DarkDialog);
        // This older-platform dialog has no cancel button, and its one choice applies
        // SET_WALLPAPER with no home or lock-screen split.
        DialogInterface.OnClickListener setWallpaperListener = new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, int which) {
                PhotoPageFragment.this.performAction(WallpaperAction.SET_WALLPAPER);
            }
        };
        (new AlertDialog.Builder(contextThemeWrapper)).setTitle(R.string.alert_set_wallpaper_title)

                .setPositiveButton(R.string.alert_set_wallpaper_ok, setWallpaperListener).show();
    }

    private final void loadAd() {
        // A repository is built on each call; the banner setting is fetched on an IO thread and
        // handled on the main thread, where views may be touched.
        AppRepository repository = RepositoryProvider.instance.buildRepository();

        this.disposables.add(
        repository.getBannerAd().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Ad>() {
            @Override
            public final void accept(Ad result) {
                // With the ad disabled, the container is left as it is.
                if( result.getEnable()) {
                    AdView adView = new AdView(PhotoPageFragment.this.getActivity());
                    adView.setAdUnitId(result.getId());
                    adView.setAdSize(AdSize.BANNER);
                    AdRequest adRequest = (new AdRequest.Builder()).build();
                    adView.loadAd(adRequest);
                    if(adsContainer != null) {
                        // Clearing first leaves exactly one banner in the container, replacing any
                        // earlier child.
                        adsContainer.removeAllViews();
                    }

                    if(adsContainer != null) {
                        adsContainer.addView(adView);
                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // A failed lookup is only logged, and the page works without an ad.
                Timber.e(error, "banner ad lookup failed");
            }
        }));



    }

    /**
     * Null until the pager exists and photos are loaded, and while the pager index is past the end
     * of photos.
     */
    private final Photo getCurrentPhoto() {
        // Example: pager index 2 with three photos yields the third photo; the same index with one
        // photo yields null.
        Integer index = this.getCurrentIndex();
        Photo photo = null;
        if (index != null) {
            int position = index.intValue();
            if (this.photos != null && position < this.photos.size()) {
                photo = this.photos.get(position);
            }
        }
        return photo;
    }

    private final void toggleLove() {
        Photo photo = this.getCurrentPhoto();
        if (photo != null) {
            if (this.loveButton != null) {
                // Disabling stops a second tap from flipping the flag again while the save is
                // pending.
                this.loveButton.setEnabled(false);
            }

            // The flag is flipped on the Photo object before the save so the write carries the new
            // value; the button's activated state changes only after the save succeeds.
            photo.setLoved(!photo.getLoved());
            // On success PhotoLoveAction shows the new state and re-enables the button. The error
            // path flips the flag back and re-enables the button.
            this.disposables.add(this.viewModel.updatePhoto(photo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PhotoLoveAction(photo, this), new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable error) {
                    // Flipping again restores the value from before the tap; activated was never
                    // changed, so it still matches.
                    photo.setLoved(!photo.getLoved());
                    View button = PhotoPageFragment.this.loveButton;
                    if (button != null) {
                        button.setEnabled(true);
                    }

                }
            }));
        }

    }

    /**
     * Gravity.START anchors the popup to the start edge of the tapped view.
     */
    private final void showWallpaperMenu(View view) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this.getActivity(), R.style.PopupTheme);
        PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {


            @Override
            public final boolean onMenuItemClick(MenuItem it) {
                // An unknown id does nothing, but the click still counts as handled because true
                // is returned.
                switch(it.getItemId()) {
                    case R.id.set_wallpaper_lock_screen:
                        PhotoPageFragment.this.performAction(WallpaperAction.SET_WALLPAPER_LOCK);
                        break;
                    case R.id.set_wallpaper_home_screen:
                        PhotoPageFragment.this.performAction(WallpaperAction.SET_WALLPAPER_HOME);
                        break;
                    case R.id.set_wallpaper_both:
                        PhotoPageFragment.this.performAction(WallpaperAction.SET_WALLPAPER);
                }

                return true;
            }
        };
        PopupMenu popup = new PopupMenu(contextThemeWrapper, view, Gravity.START);
        android.view.MenuInflater inflater = popup.getMenuInflater();
        // The menu resource must contain the three ids handled above for each choice to act.
        inflater.inflate(R.menu.set_wallpaper_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(onMenuItemClickListener);
        popup.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView called");
        View view = inflater.inflate(R.layout.fragment_photo_page, container, false);
        // Each action button routes to onClick, which dispatches on the view id.
        view.findViewById(R.id.item_set_wallpaper).setOnClickListener(this);
        view.findViewById(R.id.item_photo_filter).setOnClickListener(this);
        view.findViewById(R.id.item_download).setOnClickListener(this);
        view.findViewById(R.id.item_share).setOnClickListener(this);
        View loveView = view.findViewById(R.id.item_love);
        loveView.setOnClickListener(this);

        this.loveButton = loveView;
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        this.adapter = new PhotoPagerAdapter(this.getChildFragmentManager());

        this.viewPager = view.findViewById(R.id.viewPager_photo_page);

        if (this.viewPager != null) {
            this.viewPager.setAdapter(this.adapter);
        }

        // Photos can arrive before the view exists, for example when the URL lookup finishes early
        // or when the view is re-created while the fields still hold the list. They are pushed
        // into the fresh adapter here, and the love state is taken from the first photo.
        if (this.photos != null) {
            if (this.adapter != null) {
                this.adapter.setPhotos(this.photos);
            }

            this.updateLoveState(0);
        }

        if (this.viewPager != null) {
            // Registered after the adapter is set, so each page selection updates the love button.
            this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        }

        this.adsContainer = view.findViewById(R.id.page_ads_container);
        // Each new view loads its own banner into its new container.
        this.loadAd();
        // A saved pager index replaces the position taken from the arguments in onCreate. The list
        // observer, which LiveData calls only once the fragment is started, then moves the pager
        // there. Example: a saved index of 4 with ten photos shows the fifth photo.
        if (savedInstanceState != null) {
            int pos = savedInstanceState.getInt("state_position_index", 0);
            Timber.d("onCreateView savedInstanceState not null, state index = " + pos);
            this.viewModel.setSelectedPosition(Integer.valueOf(pos));
        }

        return view;
    }

    /**
     * Callers pass 0, a pager index or the restored selection. A position past the end of photos,
     * as with an empty list, leaves the button as it is.
     */
    private final void updateLoveState(int position) {
        if (this.photos != null && position < this.photos.size()) {
            Photo photo = this.photos.get(position);
            // A null entry in the list is skipped.
            if (photo != null && this.loveButton != null) {
                this.loveButton.setActivated(photo.getLoved());
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Timber.d("onAttach called");
        // Any host that is not a PhotoFragmentListener fails fast with a RuntimeException.
        if (context instanceof PhotoFragmentListener) {
            this.listener = (PhotoFragmentListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement PhotoFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate called");
        // Scoped to the activity, so the photo list and selected position are shared with anything
        // else in that activity that uses HomeViewModel.
        this.viewModel = ViewModelProviders.of(this.getActivity()).get(HomeViewModel.class);

        Bundle args = this.getArguments();
        // getInt returns 0 when "key_position" is missing; with no arguments at all the selection
        // is null.
        this.viewModel.setSelectedPosition(args != null ? args.getInt("key_position") : null);
        String photoUrl = args != null ? args.getString("key_photo_url") : null;
        // A single photo was requested by URL; otherwise the shared photo list is observed.
        if (photoUrl != null) {
            Timber.d("onCreate photoUrl: " + photoUrl);
            this.disposables.add(this.viewModel.queryPhotoByUrl(photoUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Photo>() {
                @Override
                public final void accept(Photo photo) {
                    // In single-photo mode the list holds only this photo, so the love state is
                    // read from index 0.
                    PhotoPageFragment.this.photos = CollectionsKt.listOf(photo);
                    PhotoPagerAdapter pagerAdapter = PhotoPageFragment.this.adapter;
                    if (pagerAdapter != null) {
                        pagerAdapter.setPhotos(CollectionsKt.listOf(photo));
                    }
                    PhotoPageFragment.this.updateLoveState(0);
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable error) {
                    Timber.e(error, "photo lookup failed, url: " + photoUrl);
                }
            }));
        } else {
            // Tied to the fragment's lifecycle: called while started, and removed when the
            // fragment is destroyed.
            this.viewModel.getPhotos().observe(this, new Observer() {
                @Override
                public void onChanged(Object value) {
                    this.onPhotosLoaded((List) value);
                }

                public final void onPhotosLoaded(List<Photo> listPhotos) {
                    if (listPhotos != null) {
                        Timber.d("onCreate Observer active with available list");

                        PhotoPageFragment.this.photos = listPhotos;
                        PhotoPagerAdapter pagerAdapter = PhotoPageFragment.this.adapter;
                        if (pagerAdapter != null) {
                            pagerAdapter.setPhotos(listPhotos);
                        }
                        // The selection is applied once and then cleared, so later list changes
                        // keep the user's page. Example: a selection of 3 with ten photos moves
                        // the pager to index 3, sets the button from photo 3 and stores null.
                        Integer index = PhotoPageFragment.this.viewModel.getSelectedPosition();
                        if (index != null) {
                            int position = index.intValue();

                            ViewPager pager = PhotoPageFragment.this.viewPager;
                            if (pager != null) {
                                pager.setCurrentItem(position);
                            }
                            PhotoPageFragment.this.updateLoveState(position);
                            PhotoPageFragment.this.viewModel.setSelectedPosition(null);


                        }
                    }

                }
            });
        }
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when there is no pager, so a restore keeps the argument position.
        if (this.viewPager != null) {
            outState.putInt("state_position_index", this.viewPager.getCurrentItem());

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes every held subscription, so a pending save's callbacks do not run
        // after destroy, and the composite stays usable.
        this.disposables.clear();
    }

    /**
     * Null until onCreateView sets the pager; getCurrentPhoto relies on this.
     */
    public final Integer getCurrentIndex() {
        return this.viewPager != null ? (this.viewPager.getCurrentItem()) : null;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Timber.d("onDetach called");
        this.listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onClick(View item) {
        // A null view gives a null id, which matches no branch.
        Integer id = item != null ? item.getId() : null;
        Timber.d("onClick item id: " + id);
        if (id != null && id.intValue() == R.id.item_set_wallpaper) {
            // From API 24 (N) a popup offers home, lock or both; older versions get a dialog that
            // applies SET_WALLPAPER.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.showWallpaperMenu(item);
            } else {
                this.showSetWallpaperDialog();
            }
        } else if (id != null && id.intValue() == R.id.item_photo_filter) {
            this.performAction(WallpaperAction.EDIT);
        } else if (id != null && id.intValue() == R.id.item_download) {
            this.showDownloadDialog();
        } else if (id != null && id.intValue() == R.id.item_share) {
            this.performAction(WallpaperAction.SHARE);
        } else if (id != null && id.intValue() == R.id.item_love) {
            this.toggleLove();
        }

    }

    /**
     * Supplies one ItemPhotoFragment per photo, built from its URL; as a state adapter it destroys
     * off-screen page fragments and saves their state.
     */
    private static final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        private List<Photo> photos;

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions from 0 to getCount() - 1.
            return ItemPhotoFragment.Companion.newInstance(this.photos.get(position).getUrl());
        }


        public final void setPhotos(List<Photo> photos) {
            this.photos = photos;
            // Tells the pager the data changed, so it asks for the count and pages again.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.photos.size();
        }

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Starts empty so getCount returns 0 before any photos arrive.
            photos = CollectionsKt.emptyList();
        }
    }

    public static final class PhotoPageFactory {
        private PhotoPageFactory() {
        }

        /**
         * A null photoUrl selects list mode, with the pager starting at position. A non-null URL
         * shows only that photo, though position is still written to the view model.
         */
        public final PhotoPageFragment newInstance(int position, String photoUrl) {
            Bundle args = new Bundle();

            args.putInt("key_position", position);
            args.putString("key_photo_url", photoUrl);
            PhotoPageFragment fragment = new PhotoPageFragment();
            fragment.setArguments(args);
            return fragment;
        }

    }


    /**
     * Read by PhotoLoveAction after a successful save; null before onCreateView.
     */
    final View getLoveButton() {
        return this.loveButton;
    }


    /**
     * Only onPageSelected acts, keeping the love button in step with the shown page.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Timber.d("onPageSelected position: " + position);
            PhotoPageFragment.this.updateLoveState(position);
        }
    };
}

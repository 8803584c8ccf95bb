/*
 * Hosts four tab fragments in one container, switched by a bottom navigation bar, and overlays a
 * loading or retry status panel driven by the view model's network state. A menu selection is
 * mapped to a Tab, and the fragment registered for that tab replaces the container's content. Each
 * replace is tagged with the tab name and pushed on the back stack. Back presses pop that stack,
 * read the visible fragment's tag back into a Tab, and re-select the matching menu item. A flag
 * stops the listener from replacing the fragment a second time.
 */
package com.valderex.wallzoneluffy;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.valderex.wallzoneluffy.navigation.BottomNavigationHelper;
import com.valderex.wallzoneluffy.network.LoadState;
import com.valderex.wallzoneluffy.viewmodel.MainViewModel;

import java.util.HashMap;
import java.util.Iterator;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import timber.log.Timber;

public final class MainActivity extends AppCompatActivity {

    public static final Companion companion = new Companion();

    /**
     * Holds one fragment instance per tab, filled by registerFragments before the listener is
     * attached; replaceFragment returns false for a tab with no entry.
     */
    private HashMap<Companion.Tab, Fragment> fragments = new HashMap<>();
    /**
     * Set just before setSelectedItemId in onBackPressed and cleared by the next listener call, so
     * that call only moves the highlight.
     */
    private boolean suppressNavigation;
    private MainViewModel viewModel;
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public final boolean onNavigationItemSelected(MenuItem item) {
            // A selection made from onBackPressed only syncs the menu; the fragment is already shown.
            if (suppressNavigation) {
                suppressNavigation = false;
                return true;
            }
            // An unknown menu id gives null, which makes replaceFragment return false, so the bar
            // does not mark the item as selected.
            MainActivity.Companion.Tab tab = findTabById(item.getItemId());
            return replaceFragment(tab);
        }
    };

    /**
     * Keys are boxed view ids.
     */
    private HashMap viewCache;

    // Looks up a view by id once and caches it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A null result is cached too, so an id absent from the layout is looked up again on every
        // call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        FragmentManager supportManager = getSupportFragmentManager();
        // The first Home replace is also on the back stack, so popping the last entry would empty
        // the container; finishing the activity avoids that.
        if (supportManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            super.onBackPressed();
            FragmentManager fm = getSupportFragmentManager();
            String tag = null;
           if ( fm != null) {
               Fragment fragment = fm.findFragmentById(R.id.fragment_container);
               if(fragment != null) {
                   tag = fragment.getTag();
               }
           }

           // Tags come from tag.name() in replaceFragment, so valueOf turns "Search" back into
           // Tab.Search.
           if(tag != null) {
               MainActivity.Companion.Tab tab = MainActivity.Companion.Tab.valueOf(tag);
               Timber.d("onBackPressed tag: " + tab);
               // The flag must be set before setSelectedItemId, because the listener call this
               // triggers reads it.
               suppressNavigation = true;
               BottomNavigationView navigation = (BottomNavigationView)this.findCachedView(R.id.navigation);
               navigation.setSelectedItemId(tab.getResId());
           }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before any view is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        Timber.d("onCreate called savedInstanceState: " + savedInstanceState);
        setContentView(R.layout.activity_main);
        registerFragments();
        ((BottomNavigationView) findCachedView(R.id.navigation)).setOnNavigationItemSelectedListener(this.navigationListener);
        BottomNavigationHelper.disableShiftMode((BottomNavigationView) findCachedView(R.id.navigation));
        this.viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // Updates are bound to this activity's lifecycle, and null states are ignored.
        this.viewModel.getNetworkStatus().observe(this, new Observer<LoadState>() {
            @Override
            public final void onChanged(LoadState state) {
                Timber.d("network status: " + state);
                if (state != null) {
                    MainActivity.this.showNetworkStatus(state);
                }

            }
        });

        // After recreation the fragment manager restores the container and back stack itself, so
        // Home is added only on a fresh start. That single entry is what the count of 1 in
        // onBackPressed relies on.
        if (savedInstanceState == null) {
            replaceFragment(Companion.Tab.Home);
        }
    }

    private final void registerFragments() {
        this.fragments.put(MainActivity.Companion.Tab.Home, new HomeFragment());
        this.fragments.put(MainActivity.Companion.Tab.Favorite, new FavoritePhotoGridFragment());
        this.fragments.put(MainActivity.Companion.Tab.Search, new SearchFragment());
        this.fragments.put(MainActivity.Companion.Tab.About, new AboutFragment());
    }

    // Returns the tab whose menu item id matches, or null if none does.
    private final Companion.Tab findTabById(int id) {
        // Walks indices 0 to 3 of Tab.values(); for example, R.id.navigation_search matches at
        // index 2 and returns Search.
        Iterable indices = CollectionsKt.toList(ArraysKt.getIndices(Companion.Tab.values()));
        Iterator iterator = indices.iterator();

        Companion.Tab tab;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            int index = ((Number)iterator.next()).intValue();
            tab = Companion.Tab.values()[index];
        } while(tab.getResId() != id);

        return tab;
    }

    private final boolean replaceFragment(Companion.Tab tag) {
        Timber.d("replaceFragment tag: " + tag);
        if (tag != null) {
            Fragment fragment = this.fragments.get(tag);
            if (fragment != null) {
                // Every switch adds a back stack entry, including returning to a tab already
                // visited, and back presses unwind them one by one.
                this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag.name()).addToBackStack(null).commit();
                return true;
            }
        }

        return false;
    }

    private final void showNetworkStatus(LoadState status) {
        Timber.d("updateUIView status: " + status);
        switch (status) {
            case LOADING:
                this.findCachedView(R.id.fragment_container).setVisibility(View.GONE);
                this.findCachedView(R.id.status_view).setVisibility(View.VISIBLE);
                this.findCachedView(R.id.loading_view).setVisibility(View.VISIBLE);
                this.findCachedView(R.id.retry_view).setVisibility(View.GONE);
                return;
            case NO_NETWORK:
            case ERROR:
                this.findCachedView(R.id.fragment_container).setVisibility(View.GONE);
                this.findCachedView(R.id.status_view).setVisibility(View.VISIBLE);
                this.findCachedView(R.id.loading_view).setVisibility(View.GONE);
                this.findCachedView(R.id.retry_view).setVisibility(View.VISIBLE);
                return;
            // Only the container and status panel change here; loading_view and retry_view keep
            // their last visibility.
            case SUCCESS:
                this.findCachedView(R.id.fragment_container).setVisibility(View.VISIBLE);
                this.findCachedView(R.id.status_view).setVisibility(View.GONE);
                return;
            default:
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each constant pairs a tab with its bottom menu item id, and its name doubles as the
         * fragment tag.
         */
        private enum Tab {
            Home(R.id.navigation_home),
            Favorite(R.id.navigation_favorite),
            Search(R.id.navigation_search),
            About(R.id.navigation_about);

            private final int resId;

            Tab(int id) {
                this.resId = id;
            }

            public final int getResId() {
                return this.resId;
            }
        }
    }

    /**
     * Delegates to the view model's retry; the View argument is not used.
     */
    public final void retryLoadNetworkData(View view) {
        this.viewModel.retry();
    }
}

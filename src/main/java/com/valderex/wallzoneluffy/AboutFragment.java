/*
 * Builds an about screen as one vertical list: a header, info rows for sharing, rating, the policy
 * and the version, then, once the view model supplies related apps, a second header, one row per
 * app and a closing row linking to the developer page. onCreate subscribes to the activity-scoped
 * view model, and each update rebuilds the whole list through buildItems. The new list goes to the
 * adapter if it exists and is stored in items, so a later onCreateView can seed a new adapter with
 * it. Each row's getType value picks its layout and view holder, and clicks return through one
 * listener that runs an info row's action or opens an app row's URL.
 */
package com.valderex.wallzoneluffy;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import com.valderex.wallzoneluffy.data.model.RelatedApp;
import com.valderex.wallzoneluffy.network.AppLinks;
import com.valderex.wallzoneluffy.network.StoreLinks;
import com.valderex.wallzoneluffy.viewmodel.AppInfoViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import timber.log.Timber;

public final class AboutFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Null until onCreateView runs, which is why the observer checks it before pushing a new list.
     */
    private AboutAdapter adapter;
    private AppInfoViewModel viewModel;

    /**
     * Holds the last list built by the observer so a view created after an update still shows it;
     * it starts as an empty list.
     */
    private List<? extends ItemAbout> items = CollectionsKt.emptyList();
    /**
     * Only rows whose isClickable returns true get a click handler, so header rows never reach
     * this listener.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(ItemAbout itemAbout) {
            // There is no TYPE_HEADER case because header rows are never clickable.
            switch (itemAbout.getType()) {
                case ItemAbout.TYPE_INFO:
                    Function0<Unit> action = ((InfoItem) itemAbout).getAction();
                    // The version row is built with a null action, so this check guards rows
                    // without one.
                    if (action != null) {
                        action.invoke();
                    }
                    break;

                case ItemAbout.TYPE_APP:
                    AboutFragment.this.openLink(((AppItem)itemAbout).getUrl());
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // getActivity returns null when the fragment is not attached, so the title is only set
        // when there is a host activity.
        if (activity != null) {
            activity.setTitle(getResources().getString(R.string.navigation_about));
        }

        final View view = inflater.inflate(R.layout.fragment_about, container, false);
        recyclerView = view.findViewById(R.id.info_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new AboutAdapter(itemClickListener);
        // Seeds the new adapter with any list an earlier observer update already built; otherwise
        // the list is empty.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FragmentActivity activity = getActivity();
        // The activity-scoped view model needs the host activity, so onCreate fails at once if the
        // fragment is not attached.
        if (activity == null) throw new NullPointerException();
        // Scoping to the activity lets other fragments of the same activity share this view model
        // and its related-apps data.
        viewModel = ViewModelProviders.of(activity).get(AppInfoViewModel.class);

        // Observing with this fragment as the lifecycle owner ties delivery of updates to the
        // fragment's lifecycle.
        viewModel.getRelatedApps().observe(this, new Observer<List<RelatedApp>>() {
            @Override
            public void onChanged(List<RelatedApp> value) {
                this.onRelatedAppsChanged(value);
            }

            public final void onRelatedAppsChanged(List<RelatedApp> value) {
                Timber.d("viewModel observer new value: " + value);
                // Every update rebuilds the full list, including the fixed rows, instead of
                // patching only the related-app rows.
                final List newItems = buildItems(value);
                if (adapter != null) {
                    adapter.setItems(newItems);
                }
                // Stored even when the adapter was updated, so a view rebuilt later starts from
                // this list.
                setItems(newItems);
            }
        });
    }

    /**
     * Always adds five fixed rows. With non-null related apps it also adds a header, one row per
     * app and a "more" row. For example, three apps give 5 + 1 + 3 + 1 = 10 rows, an empty list
     * gives 7, and null gives only the 5 fixed rows.
     */
    private List<ItemAbout> buildItems(List<RelatedApp> value) {
        List<ItemAbout> itemList = new ArrayList<>();
        itemList.add(new HeaderItem(getString(R.string.info_header)));

        final String recommendTitle = getString(R.string.info_recommend);
        final String recommendSub = getString(R.string.info_recommend_sub);

        // InfoItem stores a Kotlin Function0, so each action wraps a fragment method and returns
        // Unit.INSTANCE to meet that type.
        Function0<Unit> shareAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                shareApp();
                return Unit.INSTANCE;
            }
        };

        itemList.add(new InfoItem(recommendTitle, recommendSub, shareAction));
        final String rateTitle = getString(R.string.info_rate);
        final String rateSub = getString(R.string.info_rate_sub);

        Function0<Unit> rateAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                rateApp();
                return Unit.INSTANCE;
            }
        };

        itemList.add(new InfoItem(rateTitle, rateSub, rateAction));

        final String policyTitle = getString(R.string.info_policy);
        Function0<Unit> policyAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                openPolicy();
                return Unit.INSTANCE;
            }
        };

        // A null subtitle makes InfoViewHolder hide the subtitle view for the policy row.
        itemList.add(new InfoItem(policyTitle, null, policyAction));

        final String versionTitle = getString(R.string.info_version);
        // A null action makes the version row unclickable; its subtitle is a fixed string.
        itemList.add(new InfoItem(versionTitle, "1.0.0", null));

        // build items for related apps
        if (value != null) {
            String relatedHeader = getString(R.string.related_header);
            itemList.add(new HeaderItem(relatedHeader));

            // Presizes the list to the number of related apps.
            List<ItemAbout> relatedItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(value, 10));
            for (RelatedApp app : value) {
                // The icon may be null, in which case AppViewHolder hides the icon view.
                relatedItems.add(new AppItem(app.getTitle(), app.getUrl(), app.getIcon()));
            }
            itemList.addAll(relatedItems);


            // add more
            String moreTitle = getString(R.string.related_more);
            String moreUrl = AppLinks.instance.getDeveloperUrl();
            // Uses the two-argument constructor, so this row has no icon.
            itemList.add(new AppItem(moreTitle, moreUrl));
        }
        return itemList;
    }

    /**
     * Only stores the list; the caller is responsible for giving it to the adapter.
     */
    void setItems(List<? extends ItemAbout> newValue) {
        items = newValue;
    }

    private void shareApp() {
        // The shared text is the recommendation message, a newline, then the store URL.
        String shareMsg = getString(R.string.info_recommend_content) + "\n"
                + AppLinks.instance.getPlayStoreUrl();

        Intent shareIntent = ShareCompat.IntentBuilder
                .from(getActivity())
                .setType("text/plain")
                .setText(shareMsg)
                .getIntent();
        startActivity(shareIntent);
    }

    private void rateApp() {
        // If no activity can handle the store intent, the fallback intent is started instead. A
        // failure there is not caught.
        try {
            startActivity(StoreLinks.instance.getPlayStoreIntent());

        } catch (ActivityNotFoundException e) {
            startActivity(StoreLinks.instance.getFallbackIntent());
        }
    }

    private void openPolicy() {
        final String policyLink = getResources().getString(R.string.link_policy);
        openLink(policyLink);
    }

    /**
     * Shared by app rows and the policy row; the intent comes from StoreLinks.
     */
    private void openLink(String link) {
        startActivity(StoreLinks.instance.getUrlIntent(link));
    }

    /**
     * The whole item list is replaced at once, and notifyDataSetChanged makes every visible row
     * rebind.
     */
    private static final class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ItemClickListener itemClickListener;
        private List<? extends ItemAbout> items = CollectionsKt.emptyList();

        public AboutAdapter(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The item's type constant is the view type, and onCreateViewHolder maps it back to a
         * layout.
         */
        @Override public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final ItemAbout item = items.get(position);
            // The cast holds because onCreateViewHolder only returns AboutViewHolder subclasses.
            final AboutViewHolder holder = (AboutViewHolder) viewHolder;

            holder.bind(item);

            if (item.isClickable()) {
                // The item captured here is the one bound at this moment, so a click reports that
                // item.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ItemClickListener listener = AboutAdapter.this
                                .getItemClickListener();
                        // The listener field is final, but this null check also covers an adapter
                        // built with a null listener.
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (viewType) {
                case ItemAbout.TYPE_HEADER: {
                    View view = inflater.inflate(R.layout.item_about_header,
                            parent, false);
                    return new HeaderViewHolder(view);
                }

                case ItemAbout.TYPE_INFO: {
                    View view = inflater.inflate(R.layout.item_about_info, parent,
                            false);
                    return new InfoViewHolder(view);
                }
                case ItemAbout.TYPE_APP: {
                    final View view = inflater.inflate(R.layout.item_about_app, parent,
                            false);
                    return new AppViewHolder(view);
                }
                // A type constant without a layout here fails immediately instead of producing a
                // blank row.
                default: {
                    String message = "No match for " + viewType + ".";
                    throw new RuntimeException(message);
                }
            }
        }

        /**
         * Keeps the given list reference; the list is not copied.
         */
        public final void setItems(List<? extends ItemAbout> itemAbouts) {
            items = itemAbouts;
            notifyDataSetChanged();
        }

        public final ItemClickListener getItemClickListener() {
            return itemClickListener;
        }
    }

    private abstract static class AboutViewHolder extends RecyclerView.ViewHolder {

        public abstract void bind(ItemAbout itemAbout);

        public AboutViewHolder(View view) {
            super(view);
        }
    }

    private static final class HeaderViewHolder extends AboutViewHolder {
        private final TextView titleView;

        @Override
        public void bind(ItemAbout itemAbout) {
            // Header rows show only their title.
            this.titleView.setText(itemAbout.getTitle());
        }

        public HeaderViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.info_header_title);
        }
    }

    private static final class InfoViewHolder extends AboutViewHolder {
        private final TextView titleView;
        private final TextView subTitleView;

        @Override
        public void bind(ItemAbout itemAbout) {
            // The cast holds because this holder is only created for TYPE_INFO, which only
            // InfoItem returns.
            final InfoItem item = (InfoItem) itemAbout;
            this.titleView.setText(item.getTitle());
            this.subTitleView.setText(item.getSubTitle());

            // The subtitle view is hidden when there is no subtitle, as on the policy row, so no
            // empty line is left.
            this.subTitleView.setVisibility((item.getSubTitle() != null) ? View.VISIBLE
                    : View.GONE);
        }

        public InfoViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.item_about_title);
            subTitleView = view.findViewById(R.id.item_about_sub_title);
        }
    }

    private static final class AppViewHolder extends AboutViewHolder {
        private final TextView titleView;
        private final ImageView iconView;

        @Override
        public void bind(ItemAbout itemAbout) {
            final AppItem item = (AppItem) itemAbout;
            this.titleView.setText(item.getTitle());

            // The icon view is hidden for rows without an icon URL, such as the "more" row, and
            // only loaded through Glide when a URL exists.
            this.iconView.setVisibility((item.getIcon() != null) ? View.VISIBLE
                    : View.GONE);

            final String iconUrl = item.getIcon();
            if (iconUrl != null) {
                GlideHelper.with(this.iconView)
                        .loadFromString(iconUrl)
                        .dontAnimate()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(this.iconView);
            }
        }

        public AppViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.item_app_title);
            iconView = view.findViewById(R.id.item_app_icon);
        }
    }

    /**
     * Base class for all rows: the title is shared, while each subclass fixes its view type and
     * whether it is clickable. The type constants must match the cases in onCreateViewHolder and
     * the click listener.
     */
    private static abstract class ItemAbout {
        public abstract boolean isClickable();
        public abstract int getType();

        public final String getTitle() {
            return title;
        }

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_INFO = 1;
        public static final int TYPE_APP = 2;
        private final String title;

        public ItemAbout(String title) {
            this.title = title;
        }
    }

    private static final class InfoItem extends ItemAbout {
        @Override public int getType() {
            return TYPE_INFO;
        }

        /**
         * An info row is clickable exactly when it has an action.
         */
        public boolean isClickable() {
            return (action != null);
        }

        public final String getSubTitle() {
            return subTitle;
        }

        public final Function0<Unit> getAction() {
            return action;
        }

        private final String subTitle;
        private final Function0<Unit> action;

        public InfoItem(String title, String subTitle, Function0<Unit> action) {
            super(title);
            this.subTitle = subTitle;
            this.action = action;
        }
    }

    private static final class AppItem extends ItemAbout {

        @Override public int getType() {
            return TYPE_APP;
        }

        /**
         * App rows are always clickable, because each has a URL to open.
         */
        public boolean isClickable() {
            return true;
        }

        public final String getUrl() {
            return url;
        }

        public final String getIcon() {
            return icon;
        }

        private final String url;
        private final String icon;

        public AppItem(String title, String appUrl, String icon) {
            super(title);

            this.url = appUrl;
            this.icon = icon;
        }

        /**
         * Used for the "more" row, which has no icon.
         */
        public AppItem(String title, String appUrl) {
            this(title, appUrl, null);
        }
    }

    private static final class HeaderItem extends ItemAbout {
        public boolean isClickable() {
            return false;
        }

        @Override public int getType() {
            return TYPE_HEADER;
        }

        public HeaderItem(String title) {
            super(title);
        }
    }

    private interface ItemClickListener {
        void onItemClick(ItemAbout itemAbout);
    }

    /**
     * Cleared when the view is destroyed.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        if ((this.viewCache != null)) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view, emptying the map if it was ever
        // created.
        this.clearViewCache();
    }

}

package com.galtetia.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.StoreActionEvent;

import com.galtetia.one.android.R;
import com.galtetia.one.components.homepage.Banner;
import com.galtetia.one.components.homepage.BannerGoogleAdsLinearManager;
import com.galtetia.one.components.homepage.BannerLinearManager;
import com.galtetia.one.components.homepage.BigCard;
import com.galtetia.one.components.homepage.BigCardLinearManager;
import com.galtetia.one.components.homepage.Service;
import com.galtetia.one.components.homepage.ServiceLinearManager;
import com.galtetia.one.components.homepage.SmallCard;
import com.galtetia.one.components.homepage.SmallCardLinearManager;
import com.galtetia.one.model.store.IStoreItem;
import com.galtetia.one.model.store.SeeMoreAction;
import com.galtetia.one.model.store.StoreGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The home storefront: one row per store group, with its title, its "see more" link and its
 * items in a horizontal list laid out by the group type (banners, big or small cards, services).
 * A row shows its placeholder items until the group is displayed; a group whose items failed is
 * taken off. Taps are posted as StoreActionEvent: 1598 for an item, 2547 for "see more".
 */
public class StoreGroupAdapter extends RecyclerView.Adapter<StoreGroupAdapter.GroupHolder> {

    private final List<StoreGroup> groups;
    private final NestedScrollView scrollView;
    private final Set<Integer> hiddenPositions = new HashSet<>();

    public StoreGroupAdapter(List<StoreGroup> groups, NestedScrollView scrollView) {
        this.groups = groups;
        this.scrollView = scrollView;
    }

    /** The group at the position could not be loaded: its row is taken off the storefront. */
    public void clearErrorAt(int position) {
        hiddenPositions.add(position);
        rebind(position);
    }

    /** The group at the position has its items: its row is bound again, shown or hidden. */
    public void showGroupAt(int position, boolean visible) {
        if (visible) {
            hiddenPositions.remove(position);
        } else {
            hiddenPositions.add(position);
        }
        rebind(position);
    }

    /** Rebinding a row keeps the storefront's scroll position. */
    private void rebind(int position) {
        int scrollY = scrollView != null ? scrollView.getScrollY() : 0;
        notifyItemChanged(position);
        if (scrollView != null) {
            scrollView.post(() -> scrollView.scrollTo(0, scrollY));
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_group_row, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        StoreGroup group = groups.get(position);
        List<IStoreItem> items = group.getItems();
        boolean hidden = hiddenPositions.contains(position) || items == null || items.isEmpty();
        holder.itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT));
        if (hidden) {
            return;
        }
        holder.title.setText(group.getTitle());
        SeeMoreAction seeMore = group.getSeeMoreAction();
        holder.seeMore.setVisibility(seeMore != null ? View.VISIBLE : View.GONE);
        if (seeMore != null) {
            holder.seeMore.setText(seeMore.getLabel());
            holder.seeMore.setOnClickListener(v -> EventBus.getDefault().post(
                    new StoreActionEvent(2547, group, null, group.getTitle(), group.getKey(), seeMore.getLabel(), group.getSlug())));
        }
        Context context = holder.itemView.getContext();
        holder.items.setLayoutManager(layoutManager(context, group, items.size(), position == groups.size() - 1));
        holder.items.setAdapter(new ItemAdapter(group, items));
    }

    private static LinearLayoutManager layoutManager(Context context, StoreGroup group, int count, boolean lastGroup) {
        switch (group.getType()) {
            case StoreGroup.TYPE_BANNER:
                return new BannerLinearManager(context, RecyclerView.HORIZONTAL, false);
            case StoreGroup.TYPE_BANNER_GOOGLE_ADS:
                return new BannerGoogleAdsLinearManager(context, RecyclerView.HORIZONTAL, false);
            case StoreGroup.TYPE_BIG_CARD:
                return new BigCardLinearManager(context, RecyclerView.HORIZONTAL, false);
            case StoreGroup.TYPE_SMALL_CARD:
                return new SmallCardLinearManager(context, RecyclerView.HORIZONTAL, false);
            default:
                return new ServiceLinearManager(context, RecyclerView.HORIZONTAL, false, count, null, false, lastGroup);
        }
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView seeMore;
        final RecyclerView items;

        GroupHolder(View view) {
            super(view);
            title = view.findViewById(R.id.store_group_title);
            seeMore = view.findViewById(R.id.store_group_see_more);
            items = view.findViewById(R.id.store_group_items);
        }
    }

    /** The items of one group, each in the view its group type calls for. */
    private static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final StoreGroup group;
        private final List<IStoreItem> items;

        ItemAdapter(StoreGroup group, List<IStoreItem> items) {
            this.group = group;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view;
            switch (group.getType()) {
                case StoreGroup.TYPE_BANNER:
                case StoreGroup.TYPE_BANNER_GOOGLE_ADS:
                    view = new Banner(context, null);
                    break;
                case StoreGroup.TYPE_BIG_CARD:
                    view = new BigCard(context, null);
                    break;
                case StoreGroup.TYPE_SMALL_CARD:
                    view = new SmallCard(context, null);
                    break;
                default:
                    view = new Service(context, null);
                    break;
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            IStoreItem item = items.get(position);
            View view = holder.itemView;
            if (view instanceof Banner) {
                ((Banner) view).loadImage(item.getImageUrl());
            } else if (view instanceof BigCard) {
                ((BigCard) view).bind(item);
                ((BigCard) view).loadImage(item.getImageUrl(), items.size());
            } else if (view instanceof SmallCard) {
                ((SmallCard) view).bind(item);
                ((SmallCard) view).loadImage(item.getImageUrl(), items.size());
            } else {
                Service service = (Service) view;
                service.setTitle(item.getTitle());
                service.loadImage(item.getImageUrl());
                if (item.hasTopLabel()) {
                    service.setBadgeTitle(item.getSuperDealTitle());
                    service.showBadge();
                } else {
                    service.hideBadge();
                }
            }
            // Placeholder items of a skeleton group take no taps.
            view.setOnClickListener(group.isIsSkeleton() || item.getType() == null ? null : v -> EventBus.getDefault().post(
                    new StoreActionEvent(1598, group, item, group.getTitle(), group.getKey(), item.getName(), group.getSlug())));
        }
    }
}

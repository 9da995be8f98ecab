package app.core;

import com.galtetia.one.model.store.IStoreItem;
import com.galtetia.one.model.store.SeeMoreAction;
import com.galtetia.one.model.store.StoreGroup;

/**
 * EventBus event of a tap in the home storefront: action 1598 is a tap on a store item, 2547 a
 * tap on a group's "see more". The item is null for a "see more" tap.
 */
public class StoreActionEvent {
    private final int action;
    private final StoreGroup group;
    private final IStoreItem item;
    private final String category;
    private final String source;
    private final String label;
    private final String subCategory;

    public StoreActionEvent(int action, StoreGroup group, IStoreItem item, String category, String source, String label, String subCategory) {
        this.action = action;
        this.group = group;
        this.item = item;
        this.category = category;
        this.source = source;
        this.label = label;
        this.subCategory = subCategory;
    }

    public int getAction() {
        return action;
    }

    public StoreGroup getGroup() {
        return group;
    }

    public IStoreItem getItem() {
        return item;
    }

    /** The group's "see more" action, or null without a group or a usable link. */
    public SeeMoreAction getSeeMoreAction() {
        return group != null ? group.getSeeMoreAction() : null;
    }

    public String getCategory() {
        return category;
    }

    public String getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public String getSubCategory() {
        return subCategory;
    }
}

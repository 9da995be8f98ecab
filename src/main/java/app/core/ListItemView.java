/*
 * Holds a titled list for display. The constructor copies the given elements into two lists and
 * resolves optional colours and text size, falling back to defaults when they are null. The
 * getters return the internal lists and values directly, with no copying.
 */
package app.core;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class ListItemView extends ListItemBase {

    private final int textSize;
    private final int primaryColor;
    private final int secondaryColor;
    private final String title;
    /**
     * allItems and items start as identical copies of the elements, but they are separate lists,
     * so a change made through getItems does not show in getAllItems.
     */
    private final List allItems = new ArrayList();
    private final List items = new ArrayList();
    private final int paddingTop;
    private final int paddingBottom;
    /**
     * Primary colour falls back to this teal value, and secondary colour falls back to the light
     * grey DEFAULT_SECONDARY_COLOR.
     */
    private static final int DEFAULT_COLOR = Color.rgb(12, 174, 206);
    static final int DEFAULT_SECONDARY_COLOR = Color.rgb(204, 204, 204);
    static final int DEFAULT_PRIMARY_COLOR = DEFAULT_COLOR;

    public ListItemView(String title, List elements, Integer secondaryColor, Integer primaryColor, Integer textSize, int paddingTop, int paddingBottom, boolean showHorizontal) {
        this.title = title;

        // Each element is cast to ListItem, so an element of any other type throws
        // ClassCastException here, and a null elements list throws NullPointerException.
        for (int i = 0; i < elements.size(); i++) {
            ListItem element = (ListItem) elements.get(i);
            this.allItems.add(element);
            this.items.add(element);
        }

        // A null argument selects a default: for example, a null textSize gives 12 and a null
        // primaryColor gives DEFAULT_PRIMARY_COLOR, while a non-null value is unboxed as is.
        this.secondaryColor = secondaryColor != null ? secondaryColor.intValue() : DEFAULT_SECONDARY_COLOR;
        this.primaryColor = primaryColor != null ? primaryColor.intValue() : DEFAULT_PRIMARY_COLOR;
        this.textSize = textSize != null ? textSize.intValue() : 12;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public final int getPrimaryColor() {
        return this.primaryColor;
    }

    public final int getSecondaryColor() {
        return this.secondaryColor;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    public final int getPaddingTop() {
        return this.paddingTop;
    }

    public final int getPaddingBottom() {
        return this.paddingBottom;
    }

    @Override
    public final List getItems() {
        return this.items;
    }

    public final List getAllItems() {
        return this.allItems;
    }
}

/*
 * Models a container view parsed from JSON. Each entry of the items array becomes a LayoutItem
 * holding a position, a size, a child view, an optional margin and a safe-area flag. Building the
 * container sets each child view's parent to the container. It also keeps the child views, in item
 * order, in a separate list that getChildren returns. fromJson parses items first, then reads
 * style and listeners from the same JSON map.
 */
package app.core;

import com.urbanairship.json.JsonException;

import java.util.ArrayList;
import java.util.List;

public class ContainerLayout extends ViewElement {

    private final List<LayoutItem> items;
    private final List<LayoutView> layoutViews = new ArrayList<>();

    public static class LayoutItem {

        private final Position position;
        private final Size size;
        private final LayoutView view;
        private final Margin margin;
        private final boolean safeArea;

        public LayoutItem(
                Position position,
                Size size,
                LayoutView view,
                Margin margin,
                boolean safeArea
        ) {
            this.position = position;
            this.size = size;
            this.view = view;
            this.margin = margin;
            this.safeArea = safeArea;
        }

        public static LayoutItem fromJson(JsonMap json) throws JsonException {
            JsonMap positionJson = json.get("position").toJsonMap();
            JsonMap sizeJson = json.get("size").toJsonMap();
            JsonMap viewJson = json.get("view").toJsonMap();
            JsonMap marginJson = json.get("margin").toJsonMap();

            Position position = Position.fromJson(positionJson);
            Size size = Size.fromJson(sizeJson);
            LayoutView view = ViewParser.parse(viewJson);
            // An empty margin map yields a null margin, so getMargin can return null.
            Margin margins = marginJson.isEmpty() ? null : Margin.fromJson(marginJson);
            // The safe-area flag is read from the item map itself rather than from a nested
            // object.
            boolean safeArea = SafeAreaOptions.fromJson(json);

            return new LayoutItem(position, size, view, margins, safeArea);
        }

        public Margin getMargin() {
            return margin;
        }

        public Position getPosition() {
            return position;
        }

        public Size getSize() {
            return size;
        }

        public LayoutView getView() {
            return view;
        }

        public static List<LayoutItem> listFromJson(JsonList json) throws JsonException {
            // Items are parsed in array order, so list order matches the JSON. An exception from
            // any item stops parsing and propagates out of listFromJson.
            List<LayoutItem> list = new ArrayList<>(json.size());
            for (int i = 0; i < json.size(); i++) {
                LayoutItem item = fromJson(json.get(i).toJsonMap());
                list.add(item);
            }

            return list;
        }


        public boolean isSafeArea() {
            return safeArea;
        }
    }

    public ContainerLayout(
            List<LayoutItem> items,
            ViewListeners listeners,
            ViewStyle style
    ) {
        super(ViewType.CONTAINER, style, listeners);

        this.items = items;

        // Children are linked and collected in item order, so index i of getChildren matches index
        // i of getItems.
        for (LayoutItem item : items) {
            item.view.setParent(this);
            layoutViews.add(item.view);
        }
    }

    public static ContainerLayout fromJson(JsonMap json) throws JsonException {
        List<LayoutItem> items = LayoutItem.listFromJson(json.get("items").toJsonList());
        ViewStyle style = LayoutView.parseStyle(json);
        ViewListeners listeners = LayoutView.parseListeners(json);
        return new ContainerLayout(items, listeners, style);
    }

    @Override
    public List<LayoutView> getChildren() {
        // Returns the internal list itself, so changes made through it change the container's
        // children.
        return layoutViews;
    }

    public List<LayoutItem> getItems() {
        return items;
    }

}

package app.core;

import com.urbanairship.json.JsonException;

import java.util.Collections;
import java.util.List;

/**
 * Scroll layout view model.
 */
public class ScrollLayoutView extends ViewElement {

    private final LayoutView layout;
    private final ScrollDirection direction;

    /**
     * Default constructor.
     *
     * @param layout The layout to scroll.
     * @param style The style.
     * @param direction The scroll direction.
     * @param listeners The listeners.
     */
    public ScrollLayoutView(LayoutView layout, ScrollDirection direction, ViewStyle style, ViewListeners listeners) {
        // The view type is fixed to SCROLL_LAYOUT; only style and listeners come from the caller.
        super(ViewType.SCROLL_LAYOUT, style, listeners);

        this.layout = layout;
        this.direction = direction;

        // The single child reports to this view; layout must be non-null, or construction throws
        // NullPointerException.
        layout.addListener(this);
    }

    /**
     * Parses a scroll layout view.
     *
     * @param json The JSON object.
     * @return The scroll layout view.
     * @throws JsonException
     */
    public static ScrollLayoutView parse(JsonFields json) throws JsonException {
        JsonFields layoutJson = json.opt("view").optFields();
        String direction = json.opt("direction").optString();

        return new ScrollLayoutView(ViewParser.parseView(layoutJson), ScrollDirection.from(direction), LayoutView.styleFromJson(json), LayoutView.listenersFromJson(json));
    }

    @Override
    public List<LayoutView> getChildren() {
        // The list is immutable and always holds exactly one element.
        return Collections.singletonList(layout);
    }

    /**
     * Gets the scroll direction
     *
     * @return The scroll direction.
     */
    public ScrollDirection getDirection() {
        return direction;
    }

    /**
     * Gets the layout to scroll.
     *
     * @return The layout to scroll.
     */
    public LayoutView getLayout() {
        return layout;
    }

}

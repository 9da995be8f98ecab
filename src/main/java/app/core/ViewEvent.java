/*
 * Events carrying an EventType, with two subclasses that pair the type with a LayoutView. The
 * interface defines a provider of view models by string key.
 */
package app.core;

import java.util.Map;

public abstract class ViewEvent {
    private final EventType type;

    protected ViewEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Event{" +
                "type=" + type +
                '}';
    }

    /**
     * Always uses VIEW_ATTACHED as its type.
     */
    public static class ViewAttachedEvent extends ViewEvent {

        private final LayoutView view;

        public ViewAttachedEvent(LayoutView view) {
            super(EventType.VIEW_ATTACHED);
            this.view = view;
        }

        public LayoutView getView() {
            return view;
        }

        /**
         * Asks the view on each call, so it reflects the view's current type.
         */
        public ViewType getViewType() {
            return view.getViewType();
        }

        /**
         * Prints the view type and the view itself; the base type field is not included.
         */
        @Override
        public String toString() {
            return "ViewAttachedToWindow{" +
                    ", viewType=" + getViewType() +
                    ", model=" + view +
                    '}';
        }
    }

    /**
     * Always uses VIEW_INIT as its type; otherwise it has the same shape as ViewAttachedEvent.
     */
    public static class ViewInitEvent extends ViewEvent {

        private final LayoutView view;

        public ViewInitEvent(LayoutView view) {
            super(EventType.VIEW_INIT);
            this.view = view;
        }

        public LayoutView getView() {
            return view;
        }

        public ViewType getViewType() {
            return view.getViewType();
        }

        @Override
        public String toString() {
            return "ViewInit{" +
                    ", viewType=" + getViewType() +
                    ", model=" + view +
                    '}';
        }
    }

    /**
     * Supplies view models keyed by name.
     */
    public interface ModelsProvider {
        Map<String, ViewModel> models();
    }
}

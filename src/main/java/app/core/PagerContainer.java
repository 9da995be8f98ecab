/*
 * FrameLayout that hosts a CarouselView for a carousel data source. setModel stores the data
 * source and settings, takes the data source's id and builds the carousel. The carousel then
 * listens to the data source for previous and next requests, reports the shown position and item
 * count back to it, and receives the window insets passed to this container. The carousel field is
 * null until setModel runs.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {
    private CarouselDataSource dataSource;

    private CarouselView carousel = null;
    private ViewSettings settings;

    /**
     * Registered only after the carousel is created, so these callbacks can use it directly.
     */
    private final CarouselDataSource.Listener listener = new CarouselDataSource.Listener() {
        @Override
        public void onPrevious() {
            int pos = carousel.getDisplayedItemPosition();
            int next = pos - 1;
            // -1 means no item is shown; at position 0 the target is -1 and nothing scrolls.
            if (pos != -1 && next > -1) {
                carousel.scrollTo(next);
            }
        }

        @Override
        public void onNext() {
            int pos = carousel.getDisplayedItemPosition();
            int next = pos + 1;
            // Stops at the last item: with 5 items and position 4, the target 5 is not below 5, so
            // nothing scrolls.
            if (pos != -1 && next < carousel.getAdapterItemCount()) {
                carousel.scrollTo(next);
            }
        }
    };

    private void setUpCarousel() {
        carousel = new CarouselView(getContext());
        carousel.bind(dataSource, settings);
        // -1 for width and height is MATCH_PARENT, so the carousel fills the container.
        addView(carousel, -1, -1);
        Carousels.bind(this, dataSource);
        dataSource.addListener(listener);
        // Reports the current position and item count to the data source right after binding.
        dataSource.setPosition(carousel.getDisplayedItemPosition(), settings.getItems().size());
        PagerContainer container = this;
        // Insets received by this container are forwarded to the carousel.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> container.applyWindowInsets(v, insets));
    }

    /**
     * Builds and binds in one call; a container made with a plain constructor shows nothing until
     * setModel is called.
     */
    public static PagerContainer create(Context context, CarouselDataSource dataSource, ViewSettings settings) {
        PagerContainer container = new PagerContainer(context);
        container.setModel(dataSource, settings);
        return container;
    }

    private void init() { }

    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        return ViewCompat.dispatchApplyWindowInsets(carousel, insets);
    }

    public void setModel(LayoutView model, ViewSettings settings) {
        LayoutView view = model;
        // The model must also be a CarouselDataSource, or this cast throws ClassCastException.
        setModel((CarouselDataSource) view, settings);
    }

    public void setModel(CarouselDataSource ds, ViewSettings list) {
        CarouselDataSource carousel = ds;
        this.dataSource = carousel;
        this.settings = list;
        setId(carousel.getId());
        setUpCarousel();
    }

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}

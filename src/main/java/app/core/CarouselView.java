/*
 * Horizontal RecyclerView carousel that snaps to the centered child and reports display and
 * position changes to a CarouselDataSource. setup must run before use: it chooses the layout
 * manager, registers the scroll listener, builds the adapter from the source's items and routes
 * window insets to the children. The layout manager's callback reports the centered position
 * through onItemDisplayed only after the first layout pass. When a scroll comes to rest, the
 * listener reports each item passed through onItemChanged, flagged with whether smoothScrollTo
 * started the move.
 */
package app.core;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CarouselView extends RecyclerView {

    private LinearLayoutManager layoutManager;
    private CarouselAdapter adapter;
    private androidx.recyclerview.widget.p snapHelper;
    /**
     * Set by smoothScrollTo and cleared by the scroll listener once scrolling is idle, so only the
     * next settle is reported as programmatic.
     */
    private boolean programmaticScroll = false;

    private CarouselDataSource dataSource;
    private ViewSettings viewSettings;

    /** Snaps to the child whose center is closest to the center of the layout area. */
    private static class CenterSnapHelper extends androidx.recyclerview.widget.p {

        private androidx.recyclerview.widget.o verticalHelper;
        private androidx.recyclerview.widget.o horizontalHelper;

        /**
         * Returns the attached child whose center lies nearest the center of the layout area, or
         * null when there are no children. Example: start 0 and space 1000 give a center of 500; a
         * child at 400 with size 300 has its center at 550, a distance of 50. Because the test is
         * strict <, the earlier child wins a tie.
         */
        private View findCenterView(RecyclerView.p p, androidx.recyclerview.widget.o helper) {
            int childCount = p.J();

            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int center = helper.n() + helper.o() / 2;
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = p.I(i);
                int childCenter = helper.g(child) + helper.e(child) / 2;
                int absDistance = Math.abs(childCenter - center);
                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestChild = child;
                }
            }

            return closestChild;
        }

        private androidx.recyclerview.widget.o horizontalHelper(RecyclerView.p layoutManager) {
            // The cached helper is rebuilt only when the layout manager it was made for changes.
            if (horizontalHelper == null || horizontalHelper.k() != layoutManager) {
                horizontalHelper = androidx.recyclerview.widget.o.a(layoutManager);
            }
            return horizontalHelper;
        }

        private androidx.recyclerview.widget.o verticalHelper(RecyclerView.p layoutManager) {
            if (verticalHelper == null || verticalHelper.k() != layoutManager) {
                verticalHelper = androidx.recyclerview.widget.o.c(layoutManager);
            }
            return verticalHelper;
        }

        @Override
        public View f(RecyclerView.p layoutManager) {
            return layoutManager.Z() == RecyclerView.VERTICAL
                    ? findCenterView(layoutManager, verticalHelper(layoutManager))
                    : findCenterView(layoutManager, horizontalHelper(layoutManager));
        }
    }

    private static class NotifyingLayoutManager extends LinearLayoutManager {
        private final BooleanCallback<Boolean> callback;
        private boolean firstLayout = true;

        public NotifyingLayoutManager(Context context, int horizontal, BooleanCallback<Boolean> callback) {
            super(context, horizontal, false);
            this.callback = callback;
        }

        /**
         * Runs the callback after the superclass layout completes, with true on the first pass and
         * false on every later one.
         */
        @Override
        public void Y0(RecyclerView.b0 state) {
            super.Y0(state);
            this.callback.onResult(firstLayout);
            firstLayout = false;
        }
    }

    /** Blocks user scrolling; only programmatic smooth scrolls move the list. */
    private static class ScrollDisabledLayoutManager extends NotifyingLayoutManager {

        public ScrollDisabledLayoutManager(Context context, int horizontal, BooleanCallback<Boolean> callback) {
            super(context, horizontal, callback);
        }

        /**
         * Replaces the default scroll with a CenterSmoothScroller aimed at the position; the
         * current state is not consulted.
         */
        @Override
        public void J1(RecyclerView recyclerView, RecyclerView.b0 state, int position) {
            RecyclerView.a0 smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.p(position);
            K1(smoothScroller);
        }

        private static class CenterSmoothScroller extends androidx.recyclerview.widget.l {

            public CenterSmoothScroller(Context context) {
                super(context);
            }

            /**
             * Passes s the target's edges widened by its left and right margins, bounds taken from
             * the layout manager, and snapPref. Returns 0 when the scroller has no layout manager.
             */
            @Override
            public int t(View targetView, int snapPref) {
                RecyclerView.p layoutManager = e();

                if (layoutManager == null) {
                    return 0;
                }

                RecyclerView.q params = (RecyclerView.q) targetView.getLayoutParams();
                return s(layoutManager.Q(targetView) - params.leftMargin, layoutManager.T(targetView) + params.rightMargin, layoutManager.e0(), layoutManager.o0() - layoutManager.f0(), snapPref);
            }
        }

        @Override
        public boolean k() {
            return false;
        }
    }

    private final RecyclerView.u scrollListener = new RecyclerView.u() {
        private int lastPosition = 0;

        @Override
        public void a(RecyclerView recyclerView, int newState) {
            // Intermediate states are ignored; positions are compared only once scrolling has
            // stopped.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            int position = getDisplayedItemPosition();
            int dir = -1;

            if (position != -1 && position != lastPosition) {
                if (position > lastPosition) {
                    dir = 1;
                }

                // Example: from 2 to 5, dir is 1 and diff is 3, so 3, 4 and 5 are reported; from 5
                // to 2 the reports are 4, 3 and 2.
                int diff = Math.abs(position - lastPosition);

                // Report every item passed between the previous and the new position.
                for (int i = 0; i < diff; i++) {
                    dataSource.onItemChanged(lastPosition + (dir * (i + 1)), programmaticScroll, viewSettings.getEnvironment().getState());
                }
            }

            // Recorded even when unchanged, and the programmatic flag is cleared so a later user
            // scroll is not misreported.
            lastPosition = position;
            programmaticScroll = false;
        }
    };

    public CarouselView(Context context) {
        super(context);
        init();
    }

    private void init() {
        snapHelper = new CenterSnapHelper();
        snapHelper.b(this);
        setHorizontalScrollBarEnabled(false);
    }

    private void notifySelection(CarouselDataSource dataSource, ViewSettings viewSettings, Boolean selection) {
        // false arrives on every layout pass after the first, so only the initial layout reports a
        // displayed item.
        if (!selection) {
            return;
        }

        int position = getDisplayedItemPosition();

        dataSource.onItemDisplayed(position, viewSettings.getEnvironment().getState());
    }

    /**
     * Dispatches the same insets to each current child and returns the object unchanged.
     */
    private WindowInsetsCompat applyInsets(View v, WindowInsetsCompat insets) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            ViewCompat.i(getChildAt(i), insets);
        }

        return insets;
    }

    public void setup(CarouselDataSource dataSource, ViewSettings viewSettings) {
        // Stored first because the scroll listener reads both fields.
        this.dataSource = dataSource;
        this.viewSettings = viewSettings;

        setId(dataSource.getViewId());
        BooleanCallback<Boolean> callback = selection -> notifySelection(dataSource, viewSettings, selection);

        // Example: one item, or several with scrolling disabled, gets the scroll-blocking manager;
        // two or more scrollable items get the plain notifying manager.
        if (dataSource.getItems().size() > 1 && !dataSource.isScrollDisabled()) {
            layoutManager = new NotifyingLayoutManager(getContext(), RecyclerView.HORIZONTAL, callback);
        } else {
            layoutManager = new ScrollDisabledLayoutManager(getContext(), RecyclerView.HORIZONTAL, callback);
        }

        layoutManager.A1(false);
        setLayoutManager(layoutManager);
        m(scrollListener);

        adapter = new CarouselAdapter(dataSource, viewSettings);
        // Defers restoring saved scroll state until the adapter has items.
        adapter.E(RecyclerView.h.a.PREVENT_WHEN_EMPTY);
        adapter.K(dataSource.getItems());
        setAdapter(adapter);

        ViewCompat.E0(this, (v, insets) -> applyInsets(v, insets));
    }

    public void smoothScrollTo(int index) {
        // The flag is raised before scrolling starts so the idle callback attributes the move to
        // code.
        programmaticScroll = true;
        t1(index);
    }

    public int getAdapterItemCount() {
        return adapter.f();
    }

    /**
     * Falls back to 0 when no centered child is found, as with an empty list. Requires setup
     * first, since the snap helper queries layoutManager.
     */
    public int getDisplayedItemPosition() {
        View selectedView = snapHelper.f(layoutManager);
        int position = 0;

        if (selectedView != null) {
            position = f0(selectedView);
        }

        return position;
    }

}

/*
 * WebView that takes part in nested scrolling, letting a scrolling parent move before and after
 * the page itself scrolls. onTouchEvent works on a copy of each event. DOWN starts a vertical
 * nested scroll; MOVE offers dy to the parent first and then dispatches what is left; UP or CANCEL
 * stops it. nestedOffsetY and lastY carry state across the events of one gesture. On detach, any
 * unfinished pendingTask is cancelled and the reference dropped.
 */
package com.salesforce.android.knowledge.ui;

import common.ArticleConfiguration;
import common.ArticleDetails;
import common.PendingTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ArticleWebView extends WebView {

    /**
     * Filled by the nested dispatch calls: scrollOffset with the view's shift in the window,
     * scrollConsumed with what the parent used.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    /**
     * Total shift from the parent during the current gesture, reset on DOWN and applied to each
     * later event's location.
     */
    private int nestedOffsetY;
    private int lastY;

    public ArticleWebView(Context context) {
        this(context, null);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is cleared even when the task had already finished.
        if (pendingTask != null && !pendingTask.isDone()) {
            pendingTask.cancel();
        }
        pendingTask = null;
    }

    public ArticleDetails getArticleDetails() {
        return null;
    }

    public ArticleConfiguration getArticleConfiguration() {
        return null;
    }

    private boolean dispatchPreScroll(int dy) {
        return dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset);
    }

    private boolean dispatchScroll(int dy) {
        return dispatchNestedScroll(0, scrollOffset[1], 0, dy, scrollOffset);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The copy is offset and recycled here, leaving the caller's event untouched.
        MotionEvent motionEvent = MotionEvent.obtain(event);
        boolean b;
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int y = (int) motionEvent.getY();
        motionEvent.offsetLocation(0, nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. Example: lastY 500 and y 480 give dy 20; if
                // the parent consumes 12, then 8 remain.
                int dy = lastY - y;
                if (dispatchPreScroll(dy)) {
                    dy -= scrollConsumed[1];
                    // lastY is shifted by the view's own movement so the next dy measures finger
                    // travel rather than the parent's motion.
                    lastY = y - scrollOffset[1];
                    motionEvent.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                b = super.onTouchEvent(motionEvent);
                int verticalOffset = computeVerticalScrollOffset();
                if (verticalOffset != 0) {
                    // if the scroll offset is non-zero and we're sliding, do nothing.
                    motionEvent.recycle();
                    return false;
                }
                if (dispatchScroll(dy)) {
                    motionEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                b = super.onTouchEvent(motionEvent);
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                b = super.onTouchEvent(motionEvent);
                lastY = y;
                // Nested scrolling has to be started here for the later pre-scroll and scroll
                // dispatches on MOVE to reach a parent.
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            default:
                // other actions are not handled
                b = false;
                break;
        }
        motionEvent.recycle();
        return b;
    }

    public void setOnLinkSelectedListener(OnLinkSelectedListener articleWebViewLinkSelectedListener) {

    }

    /**
     * Work tied to this view, null when none; cancelled in onDetachedFromWindow.
     */
    PendingTask<Void> pendingTask;

    public interface OnLinkSelectedListener {

    }
}

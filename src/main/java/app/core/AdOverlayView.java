/*
 * Wraps an ad view in a frame sized from the response's first ad size and keeps that view pinned
 * to the top of the window as the frame moves. create builds the frame, adds the view, registers
 * the frame for layout and scroll callbacks, and then lays optional header and footer text bars
 * from the JSON payload over the view. Both callbacks run the same repositioning.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public final class AdOverlayView extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    private final Context context;
    private View anchor;

    private AdOverlayView(Context context) {
        super(context);
        this.context = context;
    }

    public static AdOverlayView create(Context context, View view, AdResponse response) {
        AdOverlayView overlay = new AdOverlayView(context);
        // The size is given in dp and scaled by screen density; for example, a 320x50 size at
        // density 2.0 gives a 640x100 pixel frame. With no sizes, the frame keeps default layout
        // params.
        if (!response.adSizes.isEmpty()) {
            Resources resources = overlay.context.getResources();
            if (resources != null) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                if (displayMetrics != null) {
                    AdSize adSize = (AdSize) response.adSizes.get(0);
                    overlay.setLayoutParams(new LayoutParams((int) (((float) adSize.width) * displayMetrics.density), (int) (((float) adSize.height) * displayMetrics.density)));
                }
            }
        }
        overlay.anchor = view;
        overlay.addView(view);
        AdSdkTracing.trace();
        Viewability.track(overlay, (ViewTreeObserver.OnGlobalLayoutListener) overlay);
        AdSdkTracing.trace();
        Viewability.track(overlay, (ViewTreeObserver.OnScrollChangedListener) overlay);
        JSONObject payload = response.jsonPayload;
        RelativeLayout relativeLayout = new RelativeLayout(overlay.context);
        // Header and footer are optional; when both are missing, only an empty layout is added
        // above the view.
        JSONObject header = payload.optJSONObject("header");
        if (header != null) {
            // Rule 10 is RelativeLayout.ALIGN_PARENT_TOP, so the header bar sits at the top.
            overlay.addBar(header, relativeLayout, 10);
        }
        JSONObject footer = payload.optJSONObject("footer");
        if (footer != null) {
            // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, so the footer bar sits at the bottom.
            overlay.addBar(footer, relativeLayout, 12);
        }
        // The bar layout is added after the anchor, so it draws on top of the view.
        overlay.addView(relativeLayout);
        return overlay;
    }

    @Override
    public final void onGlobalLayout() {
        // Moves the anchor up by the frame's own y in the window, so the anchor stays at window y
        // 0. For example, a frame at y=300 gives the anchor setY(-300).
        int[] location = new int[2];
        getLocationInWindow(location);
        this.anchor.setY((float) (-location[1]));
    }

    @Override
    public final void onScrollChanged() {
        int[] location = new int[2];
        getLocationInWindow(location);
        this.anchor.setY((float) (-location[1]));
    }

    /**
     * The dp value is truncated to an int before conversion, so 2.9 dp counts as 2. The
     * main-thread check runs first.
     */
    private final int toPixels(double dp) {
        Threading.enforceMainThread();
        return Dimensions.dpToPx(this.context, (int) dp);
    }

    private final void addBar(JSONObject json, RelativeLayout layout, int rule) {
        TextView textView = new TextView(this.context);
        // The text is white on black and centered (17 is Gravity.CENTER).
        textView.setTextColor(-1);
        textView.setBackgroundColor(-16777216);
        textView.setGravity(17);
        textView.setText(json.optString("text", ""));
        // The defaults are text size 11, padding 0 and height 15 dp; the width -1 passed below is
        // MATCH_PARENT.
        textView.setTextSize((float) json.optDouble("text_size", 11.0d));
        int padding = toPixels(json.optDouble("padding", 0.0d));
        textView.setPadding(0, padding, 0, padding);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, toPixels(json.optDouble("height", 15.0d)));
        layoutParams.addRule(rule);
        layout.addView(textView, layoutParams);
    }
}

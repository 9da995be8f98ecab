/*
 * Opens an ad's tab_url in a Custom Tab. canHandle accepts a response only when the context is an
 * Activity, custom tabs are available and the response JSON has a non-empty tab_url. handle builds
 * the tab intent and wraps it in an overlay. It then creates the ad component from the factory and
 * resolves to that component's ad, all on the given executor.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

import org.json.JSONObject;

import java.util.concurrent.Executor;

public final class CustomTabsAdHandler implements AdHandler {
    private final Context context;
    private final Executor executor;
    private final AdLoaderFactory factory;
    private final AdMetrics metrics;

    public CustomTabsAdHandler(Context context, Executor executor, AdLoaderFactory factory, AdMetrics metrics) {
        this.context = context;
        this.factory = factory;
        this.executor = executor;
        this.metrics = metrics;
    }

    /**
     * Any failure reading the JSON, such as a missing key or null params, yields null, which
     * canHandle treats as having no tab URL.
     */
    private static String getTabUrl(AdResponse adResponse) {
        try {
            JSONObject obj = adResponse.jsonParams;
            String url = obj.getString("tab_url");
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final boolean canHandle(Pair3 ad, AdResponse response) {
        Context context = this.context;
        if (context instanceof Activity && CustomTabsSupport.isAvailable(context)) {
            if (!TextUtils.isEmpty(getTabUrl(response))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final AdFuture handle(Pair3 ad, AdResponse response) {
        String url = getTabUrl(response);
        Uri uri = url != null ? Uri.parse(url) : null;
        // Chaining off an already completed future moves the work onto executor. An exception
        // inside is logged and rethrown, so the returned future fails.
        return FutureUtils.transformAsync(FutureUtils.immediateFuture(null),
                input -> {
                    try {
                        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                        intent.intent.setData(uri);
                        OverlayIntent dialog = new OverlayIntent(intent.intent, null);
                        Callback2 callback = new Callback2();
                        AdComponent settings = factory.createComponent(new AdRequestParams(ad, response, null), new AdCallbackOptions(new ResultCallbackAdapter(callback), null));
                        // The overlay info can be set on the callback only after the component
                        // exists, because it needs the component's overlay listener. Metrics are
                        // recorded only on this success path.
                        callback.set(new AdOverlayInfoParcel(dialog, null, settings.getOverlayListener(), null, new AdEventListener(0, 0, false, false, false), null, null));
                        metrics.record();
                        return FutureUtils.immediateFuture(settings.getAd());
                    } catch (Throwable th) {
                        Logger2.error("Error in CustomTabsAdRenderer", th);
                        throw th;
                    }
                },
                executor);
    }
}

/*
 * Listens for lifecycle and ad-loaded events tied to one AdResponse. On ad load, when the
 * response's loadUrlConfig is present and enabled, it puts the configured URL into a local list if
 * that URL is non-empty. The destroy, pause and resume callbacks do nothing.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

final class ReportingHook implements ContextLifecycleListener, AdLoadedListener {

    private final Context context;
    private final AdResponse adResponse;
    private final AdEventCallback callback;

    public ReportingHook(
            Context context,
            AdResponse adResponse,
            AdEventCallback callback,
            byte[] ogWebTagsJsBytes) {
        this.context = context;
        this.adResponse = adResponse;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded() {
        if (adResponse.loadUrlConfig != null && adResponse.loadUrlConfig.enabled) {
            ArrayList onLoadUrls = new ArrayList<>();

            // url is read without a null check, so an enabled config must carry a non-null url.
            if (!adResponse.loadUrlConfig.url.isEmpty()) {
                onLoadUrls.add(adResponse.loadUrlConfig.url);
            }
        }
    }


    @Override
    public void onDestroy(Context arg1) {
    }

    @Override
    public void onPause(Context ctx) {
    }

    @Override
    public void onResume(Context arg1) {
    }

}

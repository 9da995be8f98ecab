/*
 * Runnable that loads an interstitial ad when run: it builds the stored request and hands it, with
 * the stored callback, to a new InterstitialLoader for the stored ad unit id.
 */
package app.core;

import android.content.Context;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequestBuilder request;
    public final LoadCallback callback;

    public AdLoadTask(Context context, String adUnitId, AdRequestBuilder request, LoadCallback callback) {
        super();
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        AdRequestBuilder request = this.request;
        LoadCallback callback = this.callback;
        try {
            new InterstitialLoader(context, adUnitId).load(request.build(), callback);
        }
        catch(IllegalStateException e) {
            ErrorLogger.forContext(context).log(((Throwable)e), "InterstitialAd.load");
        }
    }
}

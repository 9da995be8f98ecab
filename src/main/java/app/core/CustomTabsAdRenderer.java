/*
 * Loads ads through an adapter service in two ways. load builds an ad component from the factory
 * and links the component's ad listener into the load listener. It attaches the component's event
 * listener to the callback's listener and returns the component's ad. loadAsync instead hands the
 * response markup and JSON params to the adapter as an RTB load.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzeka;
import com.google.android.gms.internal.ads.zzfds;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

@Instrumented
public final class CustomTabsAdRenderer implements AdLoadHandler {
    private final Context context;
    private final AdLoaderFactory factory;

    public CustomTabsAdRenderer(Context context, AdLoaderFactory adLoaderFactory) {
        this.context = context;
        this.factory = adLoaderFactory;
    }

    @Override
    public final Object load(Pair3 ad, AdResponse adResponse, AdLoadParams paramsAdLoadCallback) throws zzfds, zzeka {
        AdLoadListener callback =
                new AdLoadListener(adResponse, (AdLoaderService) paramsAdLoadCallback.adapter, false);
        AdComponent webViewAdapter = this.factory.createComponent(new AdRequestParams(ad, adResponse, paramsAdLoadCallback.adapterConfig), new AdCallbackOptions(callback, null));
        // The listener is linked after creation because the component is built around this
        // callback and only then exposes its ad listener.
        callback.setAdListener(webViewAdapter.getAdListener());
        ((AdLoadCallback) paramsAdLoadCallback.listener).attachListener(webViewAdapter.getEventListener());
        return webViewAdapter.getAd();
    }

    @Override
    public final void loadAsync(Pair3 ad, AdResponse adResponse, AdLoadParams paramsAdLoadCallback) throws zzfds {
        try {
            ((AdLoaderService) paramsAdLoadCallback.adapter).setAdapterData(adResponse.adapterData);
            AdLoaderService adLoaderService = (AdLoaderService) paramsAdLoadCallback.adapter;
            String str = adResponse.markup;
            JSONObject jSONObject = adResponse.jsonParams;
            // The JSON params are passed to the adapter as a string. Results come back through a
            // ServiceCallback bound to these params, with the callback's listener used as the
            // reward handler.
            adLoaderService.loadRtbAd(str, !(jSONObject instanceof JSONObject) ? jSONObject.toString() : JSONObjectInstrumentation.toString(jSONObject), ad.requestInfo.config.adRequest,
                    ObjectWrapping.wrap(this.context), new ServiceCallback(this, paramsAdLoadCallback, null), (RewardHandler) paramsAdLoadCallback.listener);
        } catch (RemoteException e2) {
            // A remote failure is rethrown as the checked load exception, so callers see a single
            // error type.
            throw new zzfds(e2);
        }
    }
}

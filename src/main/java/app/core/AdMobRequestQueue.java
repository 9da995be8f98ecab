/*
 * Builds a started request queue whose network layer can serve some asset requests through
 * GmsCoreAssetClient before falling back to the inherited HTTP path. The queue is backed by a disk
 * cache in the app's cache directory and a DefaultAdHttpStack.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.internal.ads.zzakj;

import java.io.File;
import java.util.regex.Pattern;

public final class AdMobRequestQueue extends BaseNetwork {
    private final Context context;

    private AdMobRequestQueue(Context context, AdHttpStack httpStack) {
        super(httpStack);
        this.context = context;
    }

    public static AdRequestQueue create(Context context) {
        AdHttpStack httpStack = new DefaultAdHttpStack(null, null);
        AdMobRequestQueue network = new AdMobRequestQueue(context, httpStack);
        // The cache folder sits under Context.getCacheDir(), and 20971520 bytes is 20 MiB.
        File file = new File(context.getCacheDir(), "admob_volley");
        AdRequestQueue requestQueue = new AdRequestQueue(new AdDiskCache(file, 20971520), network, 4);
        // start() is called here, so the returned queue is already running.
        requestQueue.start();
        return requestQueue;
    }

    @Override
    public final AdNetworkResponse performRequest(NetworkRequest request) throws zzakj {
        String url;
        AdNetworkResponse resp;

        int type = request.getMethod();
        if (type == 0) {
            url = request.getUrl();
            // Pattern.matches requires the whole URL to match the flag's regex, not just a
            // substring of it.
            if (Pattern.matches((String) AdServiceRegistry.flags().get(AdFlags.GMSCORE_ASSET_URL_PATTERN), url)) {
                AdClientSingletons.get();
                if (Dimensions.isVersionAtLeast(this.context, 13400000)) {
                    resp = new GmsCoreAssetClient(this.context).fetch(request);
                    if (resp != null) {
                        Log2.debug("Got gmscore asset response: ".concat(String.valueOf(request.getUrl())));
                        return resp;
                    }
                    Log2.debug("Failed to get gmscore asset response: ".concat(String.valueOf(request.getUrl())));
                }
            }
        }
        return super.performRequest(request);
    }
}

/*
 * Starts an ad request either on the calling thread or on the background pool, chosen from two
 * flags, and separately hands out an id from its provider.
 */
package app.core;

import android.content.Context;

public class AdRequestLauncher {

    private final AdIdProvider idProvider;

    public AdRequestLauncher(AdIdProvider idProvider) {
        this.idProvider = idProvider;
    }

    public static void launch(Context context, AdRequest adRequest, AdRequestOptions options, AdCallback adCallback) {
        // Initializes flags from the context before either flag below is read.
        AdFlags.initialize(context);
        // Runs synchronously unless both ASYNC_LOADING and BACKGROUND_AD_LOAD are true; a null
        // options object becomes a null value for the task.
        if (!((Boolean) SdkFlags.ASYNC_LOADING.get()) || !(Boolean) AdServiceRegistry.getInstance().getValue(AdFlags.BACKGROUND_AD_LOAD)) {
            new AdRequestTask(context, adRequest, options == null ? null : options.getValue()).run(adCallback);
            return;
        }
        ThreadPools.BACKGROUND.execute(new LauncherTask(context, adRequest, options, adCallback));
    }

    public String getId() {
        return idProvider.getId();
    }
}

/*
 * Converts a Bundle to JSON through the Threading singleton and starts the ad loader with it,
 * returning the loader's future; a non-Bundle argument fails the cast, and a JSONException
 * propagates.
 */
package app.core;

import android.os.Bundle;

import org.json.JSONException;

public final class BundleTransformer implements Converter2 {
    public final AdLoader adLoader;

    public BundleTransformer(AdLoader combinedAdLoader) {
        this.adLoader = combinedAdLoader;
    }

    @Override
    public final ListenableFuture convert(Object obj) throws JSONException {
        AdLoader combinedAdLoader = this.adLoader;
        return combinedAdLoader.load(Threading.getInstance().bundleToJson((Bundle) obj));
    }
}

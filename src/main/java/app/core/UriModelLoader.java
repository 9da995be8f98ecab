/*
 * Adapts a loader keyed by UrlCacheKey so it can load http and https Uris. Each Uri becomes a key
 * built from its string form, and the request is passed on with the same size and options.
 */
package app.core;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriModelLoader<Data> implements DataLoader<Uri, Data> {
    /**
     * Scheme matching is exact and case-sensitive; a Uri with no scheme passes null, which this
     * set does not contain.
     */
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet(Arrays.asList("http", "https")));
    private final DataLoader<UrlCacheKey, Data> uriLoader;

    public UriModelLoader(DataLoader<UrlCacheKey, Data> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public DataLoader.LoadData<Data> buildLoadData(Uri model, int width, int height, Options options) {
        UrlCacheKey key = new UrlCacheKey(model.toString());
        return this.uriLoader.buildLoadData(key, width, height, options);
    }

    @Override
    public boolean handles(Uri model) {
        String scheme = model.getScheme();
        return SUPPORTED_SCHEMES.contains(scheme);
    }

    public static class StreamFactory implements DataLoaderFactory<Uri, InputStream> {
        @Override
        public DataLoader<Uri, InputStream> build(MultiLoaderFactory multiFactory) {
            // Asks the multi-factory for the UrlCacheKey-to-InputStream loader and wraps it.
            return new UriModelLoader(multiFactory.build(UrlCacheKey.class, InputStream.class));
        }
    }
}

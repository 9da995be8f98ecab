package app.core;

import android.content.Context;

import com.urbanairship.UAirship;

/**
 * URL handler that handles a URL.
 */
public abstract class UrlHandler extends DisplayAdapter {

    private final DisplayContent config;

    private final MediaInfo urlInfo;

    private AssetStore cache;

    /**
     * Default constructor.
     *
     * @param config  The display content.
     * @param urlInfo The UrlInfo.
     */
    protected UrlHandler(DisplayContent config, MediaInfo urlInfo) {
        this.config = config;
        this.urlInfo = urlInfo;
    }

    /**
     * Called to check if a message is ready to be
     * shown based on this handler's requirements.
     *
     * @param context The application context.
     * @return {@code true} if the message is ready to be displayed,
     * otherwise {@code false}.
     */
    @Override
    public boolean isReady(Context context) {
        // The superclass requirements must pass first.
        if (!super.isReady(context)) {
            return false;
        }
        // With no URL there is nothing to fetch, so the message is ready.
        if (urlInfo == null) {
            return true;
        }
        AssetStore cache = this.cache;
        // A cached copy can be shown offline. Before prepare, cache is null and this check is
        // skipped.
        if (cache != null && cache.file(urlInfo.getUrl()).exists()) {
            return true;
        }
        // Otherwise the URL must be loaded live, which needs a connection.
        return NetworkMonitor.shared().isConnected(context);
    }

    @Override
    public void onFinish(Context context) {
        // No-op
    }

    /**
     * Checks if the URL is allowed.
     *
     * @param cache An {@link AssetStore}.
     * @return {@code 2} when the URL is not allowed. Otherwise, returns {@code 0}.
     */
    @Override
    public int prepare(Context context, AssetStore cache) {
        // Stored before the URL check, so isReady can use the cache even when prepare returns 2.
        this.cache = cache;

        if (urlInfo == null) {
            return 0;
        }

        // Image URLs are let through even when the allow check rejects them.
        if (!isUrlAllowed(urlInfo.getUrl()) && !"image".equals(urlInfo.getType())) {
            com.urbanairship.Logger.error("URL not allowed. Unable to load: %s", urlInfo.getUrl());
            return 2;
        }

        return 0;
    }

    /**
     * Gets the cache.
     *
     * @return An {@link AssetStore}.
     */
    public AssetStore getCache() {
        return cache;
    }

    /**
     * Gets the configuration.
     *
     * @return The display content.
     */
    protected DisplayContent getConfig() {
        return config;
    }

    /**
     * Checks if the URL is allowed.
     *
     * @return {@code true} if allowed, otherwise {@code false}
     */
    private static boolean isUrlAllowed(String url) {
        return UAirship.P().E().f(url, 2);
    }

}

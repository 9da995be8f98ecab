/*
 * Opens AppAuth's connections from a Uri over http or https alike, with 15-second connect and read
 * timeouts and redirects not followed. The single INSTANCE serves every caller and keeps no state
 * between calls.
 */
package app.core;

import android.net.Uri;

import androidx.annotation.NonNull;

import net.openid.appauth.connectivity.ConnectionBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Opens http as well as https connections, for a configuration that does not require https.
 */
public final class PlainConnectionFactory implements ConnectionBuilder {

    public static final PlainConnectionFactory INSTANCE = new PlainConnectionFactory();

    /**
     * 15 seconds in milliseconds (15000), cast to int because the timeout setters take an int.
     */
    private static final int TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(15);

    private PlainConnectionFactory() {
    }

    @NonNull
    @Override
    public HttpURLConnection openConnection(@NonNull Uri uri) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        // A 3xx answer comes back to the caller as it is and is not followed by this connection.
        conn.setInstanceFollowRedirects(false);
        return conn;
    }
}

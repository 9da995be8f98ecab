/*
 * Wraps an HTTP connection's response body as a stream that also disconnects the connection when
 * closed.
 */
package app.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class ConnectionInputStream extends FilterInputStream {

    private final HttpURLConnection connection;

    ConnectionInputStream(HttpURLConnection connection) throws IOException {
        super(openInputStream(connection));
        this.connection = connection;
    }

    // Falls back to the error stream when the connection reports an error.
    private static InputStream openInputStream(HttpURLConnection connection) throws IOException {
        InputStream is;
        try {
            is = connection.getInputStream();
        } catch (IOException e) {
            is = connection.getErrorStream();
        }
        return is;
    }

    @Override
    public final void close() throws IOException {
        // The stream is closed before disconnecting; if super.close throws, disconnect is skipped
        // because the exception leaves the method first.
        super.close();
        connection.disconnect();
    }
}

/*
 * Holds an HTTP status code, header list, length and body stream, each set once and exposed
 * through getters.
 */
package app.core;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class HttpResponse {
    private final int code;
    private final List headers;
    private final int length;
    private final InputStream stream;

    public HttpResponse(int code, List headers, int length, InputStream stream) {
        this.code = code;
        this.headers = headers;
        this.length = length;
        this.stream = stream;
    }

    public final int getLength() {
        return length;
    }

    public final int getCode() {
        return code;
    }

    public final InputStream getStream() {
        if (stream != null) {
            return stream;
        }

        return null;
    }

    /**
     * Returns a read-only view over the stored list rather than a copy. Changes made through the
     * list passed to the constructor still show through it.
     */
    public final List getHeaders() {
        return Collections.unmodifiableList(headers);
    }
}

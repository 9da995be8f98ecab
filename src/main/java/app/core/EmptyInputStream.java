/*
 * Input stream that reports end of stream on every read; the data source argument is not stored.
 */
package app.core;

import java.io.InputStream;

final class EmptyInputStream extends InputStream
{
    EmptyInputStream(final DataSource2 dataSource2) {
    }
    
    @Override
    public final int read() {
        return -1;
    }
}

/*
 * Single-method interface that reads bytes into a region of a caller's buffer.
 */
package app.core;

import java.io.IOException;

public interface ByteReader {
    int read(byte[] buffer, int offset, int length) throws IOException;
}

/*
 * Copies every byte from an input stream to an output stream in fixed-size chunks and returns the
 * byte count. It can optionally close both streams afterward, even when copying fails. toByteArray
 * builds on the copy with an in-memory output stream.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Deprecated
public final class StreamUtils {
    @Deprecated
    public static long copy(InputStream istream, OutputStream ostream) throws IOException {
        // Uses a 1024-byte buffer and leaves both streams open for the caller.
        return copy(istream, ostream, false, 1024);
    }

    @Deprecated
    public static long copy(InputStream istream, OutputStream ostream, boolean quietly, int bufSize) throws IOException {
        byte[] buffer = new byte[bufSize];
        long total = 0;
        int rbytes = 0;
        try {
            while (true) {
                // Reads until read returns -1; a zero-byte read simply loops again. A 2500-byte
                // stream with a 1024-byte buffer is written as 1024, 1024 and 452 bytes and
                // returns 2500.
                rbytes = istream.read(buffer, 0, bufSize);
                if (rbytes == -1) {
                    break;
                } else {
                    total += rbytes;
                    ostream.write(buffer, 0, rbytes);
                }
            }
            return total;
        } finally {
            // With quietly set, both streams are closed in finally after success or an exception,
            // and close errors are swallowed.
            if (quietly) {
                closeQuietly(istream);
                closeQuietly(ostream);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Deprecated
    public static byte[] toByteArray(InputStream istream, boolean quietly) throws IOException {
        ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
        // Read or write errors propagate, so no partial array is returned.
        copy(istream, arrayStream, quietly, 1024);
        return arrayStream.toByteArray();
    }
}

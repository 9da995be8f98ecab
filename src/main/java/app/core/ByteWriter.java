package app.core;

import java.io.IOException;

/**
 * Writes ranges of bytes.
 */
public abstract class ByteWriter {
    /**
     * Write {@code length} bytes from {@code buffer} starting at offset {@code start}.
     *
     * @param buffer The buffer containing the bytes.
     * @param start The start offset.
     * @param length The length of the data written.
     * @throws IOException if the bytes could not be written for any reason.
     */
    public abstract void write(byte[] buffer, int start, int length) throws IOException;
}

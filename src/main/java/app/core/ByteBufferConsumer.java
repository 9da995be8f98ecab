/*
 * Keeps the last buffer it is handed and marks that buffer as fully consumed.
 */
package app.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferConsumer extends BufferTarget {
    ByteBuffer buffer;

    public ByteBufferConsumer(String id) {
        super(id);
    }

    @Override
    public final void consume(ByteBuffer buffer) {
        // Setting position to position plus remaining moves it to the limit, so nothing is left
        // for the caller to read.
        this.buffer = buffer;
        ((Buffer) buffer).position(buffer.position() + buffer.remaining());
    }
}

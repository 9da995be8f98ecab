/*
 * Wraps a DataReader with a read position and a peek buffer, so callers can look ahead at bytes
 * without consuming them and read or skip them later. Peeked bytes sit at the front of buffer:
 * bufferedBytes counts them and bufferOffset marks how far the current peek has reached. read,
 * skip, readFully and skipFully drain the buffer before they pull from the source, and each
 * advances position by what it consumes. Peeking never moves position, and consuming resets the
 * peek offset to 0.
 */
package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class StreamReader {
    /**
     * Shared scratch space that skipped bytes are written into; its contents are never read.
     */
    private static final byte[] SKIP_BUFFER;
    private byte[] buffer;
    /**
     * Peek cursor within buffer; resetPeekPosition rewinds it so the next peek starts again at the
     * first unconsumed byte.
     */
    private int bufferOffset;
    private int bufferedBytes;
    private final DataReader source;
    /**
     * Absolute position of the next unconsumed byte, starting from the value given to the
     * constructor.
     */
    private long position;
    private final long streamLength;
    
    static {
        SKIP_BUFFER = new byte[4096];
    }
    
    public StreamReader(final DataReader source, final long position, final long streamLength) {
        this.source = source;
        this.position = position;
        this.streamLength = streamLength;
        this.buffer = new byte[65536];
    }
    
    private final int readFromSource(final byte[] target, final int offset, final int length, int bytesRead, final boolean allowEndOfInput) throws InterruptedException, IOException {
        // Interruption is checked before each source read so a long read loop can be cancelled;
        // Thread.interrupted also clears the flag.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        // Writes after the bytesRead already filled, so repeated calls build up toward length.
        final int read = this.source.read(target, offset + bytesRead, length - bytesRead);
        if (read == -1) {
            // A clean -1 is returned only when nothing has been read yet and the caller allows end
            // of input; a partial read or a disallowed end throws EOFException.
            if (bytesRead != 0 || !allowEndOfInput) {
                throw new EOFException();
            }
            bytesRead = -1;
        }
        else {
            bytesRead += read;
        }
        return bytesRead;
    }
    
    private final int readFromBuffer(final byte[] dst, final int offset, int length) {
        final int bufferedBytes = this.bufferedBytes;
        if (bufferedBytes == 0) {
            return 0;
        }
        // Copies from index 0 because unconsumed buffered data always starts at the front of the
        // array.
        length = Math.min(bufferedBytes, length);
        System.arraycopy(this.buffer, 0, dst, offset, length);
        this.discardBuffered(length);
        return length;
    }
    
    private final int skipFromBuffer(final int length) {
        final int min = Math.min(this.bufferedBytes, length);
        this.discardBuffered(min);
        return min;
    }
    
    private final void advancePosition(final int bytes) {
        // -1 marks end of input and must not change the position.
        if (bytes != -1) {
            this.position += bytes;
        }
    }
    
    // Drops bytes from the front of the buffer, shrinking it when it has grown far beyond what is left.
    private final void discardBuffered(final int count) {
        this.bufferedBytes -= count;
        this.bufferOffset = 0;
        final byte[] buffer = this.buffer;
        final int bufferedBytes = this.bufferedBytes;
        byte[] target;
        // The array is replaced when more than 512 KiB of it would be unused. For example, a 1 MiB
        // buffer left holding 1000 bytes becomes a new array of 65536 + 1000 bytes.
        if (bufferedBytes < buffer.length - 524288) {
            target = new byte[65536 + bufferedBytes];
        }
        else {
            target = buffer;
        }
        // Shifts the remaining bytes to the front, either in place or into the smaller array.
        System.arraycopy(buffer, count, target, 0, this.bufferedBytes);
        this.buffer = target;
    }
    
    public final int read(final byte[] target, final int offset, final int length) throws IOException, InterruptedException {
        int readFromBuffer;
        // The source is read only when the buffer is empty, so one call never mixes buffered and
        // fresh bytes and may return fewer than length.
        if ((readFromBuffer = this.readFromBuffer(target, offset, length)) == 0) {
            readFromBuffer = this.readFromSource(target, offset, length, 0, true);
        }
        this.advancePosition(readFromBuffer);
        return readFromBuffer;
    }
    
    public final int skip(final int length) throws IOException, InterruptedException {
        int skipped;
        if ((skipped = this.skipFromBuffer(length)) == 0) {
            // At most 4096 bytes are skipped from the source per call.
            skipped = this.readFromSource(StreamReader.SKIP_BUFFER, 0, Math.min(length, StreamReader.SKIP_BUFFER.length), 0, true);
        }
        this.advancePosition(skipped);
        return skipped;
    }
    
    public final long getLength() {
        return this.streamLength;
    }
    
    public final long getPosition() {
        return this.position;
    }
    
    public final void resetPeekPosition() {
        this.bufferOffset = 0;
    }
    
    public final boolean ensureBuffered(final int length, final boolean allowEndOfInput) throws IOException, InterruptedException {
        // The peek extends from the current offset, so successive peeks without a reset look
        // further ahead.
        final int required = this.bufferOffset + length;
        if (required > this.buffer.length) {
            // Grows the array so that the required bytes fit; the existing contents are copied
            // over.
            this.buffer = Arrays.copyOf(this.buffer, MathUtil.clamp(this.buffer.length * 2, required + 65536, 524288 + required));
        }
        int i;
        // Counts the bytes already buffered past the offset, then fetches the rest from the source
        // into the buffer at that offset; -1 means the source ended before anything was read and
        // end of input was allowed.
        for (i = Math.min(this.bufferedBytes - this.bufferOffset, length); i < length; i = this.readFromSource(this.buffer, this.bufferOffset, length, i, allowEndOfInput)) {
            if (i == -1) {
                return false;
            }
        }
        // On success the peek offset moves past the peeked bytes, and bufferedBytes grows to cover
        // them if they were new.
        this.bufferOffset += length;
        this.bufferedBytes = Math.max(this.bufferedBytes, this.bufferOffset);
        return true;
    }
    
    public final boolean peekFully(final byte[] target, final int offset, int length, final boolean allowEndOfInput) throws IOException, InterruptedException {
        if (!this.ensureBuffered(length, allowEndOfInput)) {
            return false;
        }
        // The peeked bytes are the length bytes just before the new offset.
        System.arraycopy(this.buffer, this.bufferOffset - length, target, offset, length);
        return true;
    }
    
    public final boolean readFully(final byte[] target, final int offset, final int length, final boolean allowEndOfInput) throws IOException, InterruptedException {
        int bytesRead;
        // Takes buffered bytes first, then reads the source until length is filled; a partial fill
        // followed by end of input throws EOFException.
        for (bytesRead = this.readFromBuffer(target, offset, length); bytesRead < length && bytesRead != -1; bytesRead = this.readFromSource(target, offset, length, bytesRead, allowEndOfInput)) {}
        this.advancePosition(bytesRead);
        // Returns false only on a clean end of input before any byte was read, which also leaves
        // position unchanged.
        return bytesRead != -1;
    }
    
    /**
     * Unlike skip, keeps reading in chunks of at most 4096 bytes until length is skipped. With
     * length 10000 and nothing buffered, the passes skip 4096, 4096 and 1808 bytes.
     */
    public final boolean skipFully(int length, final boolean allowEndOfInput) throws IOException, InterruptedException {
        int skipped;
        // The negative offset makes every pass write to the start of the scratch buffer.
        for (skipped = this.skipFromBuffer(length); skipped < length && skipped != -1; skipped = this.readFromSource(StreamReader.SKIP_BUFFER, -skipped, Math.min(length, skipped + 4096), skipped, allowEndOfInput)) {}
        this.advancePosition(skipped);
        return skipped != -1;
    }
}

/*
 * SampleSource wrapper that shifts time by a fixed offset. Positions passed to skipData are
 * reduced by the offset, and timestamps of samples read are increased by it. All other calls go
 * straight to the delegate.
 */
package app.core;

import java.io.IOException;

final class OffsetStream2 implements SampleSource {

    private final SampleSource delegate;
    private final long offset;

    public OffsetStream2(SampleSource delegate, long offset) {
        this.delegate = delegate;
        this.offset = offset;
    }

    @Override
    public final int skipData(long positionUs) {
        // Example: with an offset of 1000, skipping to 5000 asks the delegate for 4000.
        return delegate.skipData(positionUs - offset);
    }

    @Override
    public final boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public final void maybeThrowError() throws IOException {
        delegate.maybeThrowError();
    }

    @Override
    public final int readData(FormatSlot formatSlot, SampleBuffer buffer, int offset) {
        // The int parameter named offset is passed to the delegate unchanged; it shadows the time
        // offset field, which is read below as this.offset.
        int readDataN = delegate.readData(formatSlot, buffer, offset);
        // Only a result of -4 has its buffer time adjusted; every other result is returned
        // untouched.
        if (readDataN != -4) {
            return readDataN;
        }
        // Shift the read sample's time by this stream's offset, never below zero.
        buffer.timeUs = Math.max(0L, buffer.timeUs + this.offset);
        return -4;
    }

    public final SampleSource getDelegate() {
        return delegate;
    }
}

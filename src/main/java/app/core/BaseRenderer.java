package app.core;

import com.google.android.gms.internal.ads.zzase;

import java.io.IOException;

/**
 * An abstract base class for {@link MediaRenderer} implementations.
 */
public abstract class BaseRenderer implements MediaRenderer, RendererLifecycle {

    /**
     * States move 0 to 1 on enable, 1 to 2 on start, 2 to 1 on stop and 1 to 0 on disable; a
     * started renderer must be stopped before it can be disabled.
     */
    private final int trackType;

    private FormatHolder formatHolder;
    private int index;
    // 0: disabled, 1: enabled, 2: started.
    private int state;
    private SampleStream stream;
    private long streamOffsetUs;
    private boolean streamEnded;
    private boolean readingEnded;

    /**
     * @param trackType The track type of the renderer.
     */
    public BaseRenderer(int trackType) {
        this.trackType = trackType;
        // Starts true, so isSourceReady reports streamEnded, which is false, until replaceStream
        // sets a stream.
        this.readingEnded = true;
    }

    /**
     * Called after the renderer has moved from the enabled to the started state.
     *
     * @throws zzase If an error occurs.
     */
    protected abstract void onStarted() throws zzase;

    /**
     * Called after the renderer has moved from the started back to the enabled state.
     *
     * @throws zzase If an error occurs.
     */
    protected abstract void onStopped() throws zzase;

    /**
     * Called when the renderer is enabled.
     *
     * @param mayRender The flag passed to {@link #enable}.
     * @throws zzase If an error occurs.
     */
    protected abstract void onEnabled(boolean mayRender) throws zzase;

    /**
     * Called when the renderer is enabled and when its position is reset.
     *
     * @throws zzase If an error occurs.
     */
    protected abstract void onPositionReset(long positionUs, boolean joining) throws zzase;

    /**
     * Called when the renderer is disabled.
     */
    protected abstract void onDisabled();

    /**
     * Called when the stream is replaced.
     *
     * @param offsetUs The offset to be added to timestamps of buffers read from the stream.
     * @throws zzase If an error occurs.
     */
    protected void onStreamChanged(Format[] formats, long offsetUs) throws zzase {
        // empty
    }

    @Override
    public final RendererLifecycle getRendererLifecycle() {
        return this;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final int getTrackType() {
        return trackType;
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public final void enable(FormatHolder formatHolder, Format[] formats, SampleStream stream,
                        long positionUs, boolean mayRenderStartOfStream, long offsetUs) throws zzase {
        // state is set to enabled before the hooks run; they are called in the order onEnabled,
        // onStreamChanged and onPositionReset.
        StateChecks.checkState(state == 0);
        this.formatHolder = formatHolder;
        state = 1;
        onEnabled(mayRenderStartOfStream);
        // replaceStream also requires streamEnded to be false; disable and resetPosition clear it.
        replaceStream(formats, stream, offsetUs);
        onPositionReset(positionUs, mayRenderStartOfStream);
    }

    @Override
    public final void start() throws zzase {
        StateChecks.checkState(state == 1);
        state = 2;
        onStarted();
    }

    @Override
    public final void stop() throws zzase {
        StateChecks.checkState(state == 2);
        state = 1;
        onStopped();
    }

    @Override
    public final void disable() {
        StateChecks.checkState(state == 1);
        state = 0;
        // With no stream, readSource, skipSource, isSourceReady and maybeThrowStreamError have
        // nothing to read until enable sets one again.
        stream = null;
        streamEnded = false;
        onDisabled();
    }

    @Override
    public final SampleStream getStream() {
        return stream;
    }

    @Override
    public final boolean isReadingEnded() {
        return readingEnded;
    }

    @Override
    public final void replaceStream(Format[] formats, SampleStream stream, long offsetUs) throws zzase {
        // A stream cannot be replaced after setStreamEnded unless a reset or disable clears the
        // flag first.
        StateChecks.checkState(!streamEnded);
        this.stream = stream;
        // Cleared so that readiness is taken from the new stream.
        readingEnded = false;
        streamOffsetUs = offsetUs;
        onStreamChanged(formats, offsetUs);
    }

    @Override
    public final void resetPosition(long positionUs) throws zzase {
        streamEnded = false;
        readingEnded = false;
        onPositionReset(positionUs, false);
    }

    @Override
    public final void setStreamEnded() {
        streamEnded = true;
    }

    @Override
    public final boolean isStreamEnded() {
        return streamEnded;
    }

    @Override
    public final void maybeThrowStreamError() throws IOException {
        stream.maybeThrowError();
    }

    @Override
    public TimeSource getTimeSource() {
        return null;
    }

    /**
     * Returns whether the upstream source is ready.
     */
    protected final boolean isSourceReady() {
        // After the end-of-stream buffer has been read, readiness follows setStreamEnded instead
        // of the stream.
        return readingEnded ? streamEnded : stream.isReady();
    }

    /**
     * Returns the holder passed to {@link #enable}.
     */
    protected final FormatHolder getFormatHolder() {
        return formatHolder;
    }

    /**
     * Returns the index set by {@link #setIndex(int)}.
     */
    protected final int getIndex() {
        return index;
    }

    /**
     * Reads from the stream, shifting buffer timestamps and format offsets by the stream offset.
     *
     * @param formatHolder A holder to populate in the case of reading a format.
     * @param audioHolder  A buffer to populate in the case of reading data.
     * @param formatPeeked The flag passed on to the stream.
     * @return The result code: -5 for a format, -4 for a buffer, -3 when nothing was read.
     */
    protected final int readSource(FormatReader formatHolder, SampleBuffer audioHolder, boolean formatPeeked) {
        int result = stream.readData(formatHolder, audioHolder, formatPeeked);
        if (result == -4) {
            // The end buffer counts as a read (-4) only after setStreamEnded; otherwise it reports
            // -3, nothing read.
            if (audioHolder.isEndOfStream()) {
                readingEnded = true;
                return streamEnded ? -4 : -3;
            }
            // For example, a sample at 1,000,000 µs with a 500,000 µs offset comes out at
            // 1,500,000 µs.
            audioHolder.timeUs += streamOffsetUs;
        } else if (result == -5) {
            Format format = formatHolder.format;
            long subsampleOffsetUs = format.subsampleOffsetUs;
            // Long.MAX_VALUE means no subsample offset, so the format is passed on unchanged;
            // otherwise it is rebuilt with the stream offset added.
            if (subsampleOffsetUs != Long.MAX_VALUE) {
                formatHolder.format = new Format(format.id, format.containerMimeType, format.sampleMimeType,
                        format.codecs, format.bitrate, format.maxInputSize, format.width, format.height,
                        format.frameRate, format.rotationDegrees, format.pixelWidthHeightRatio,
                        format.projectionData, format.stereoMode, format.colorInfo, format.channelCount,
                        format.sampleRate, format.pcmEncoding, format.encoderDelay, format.encoderPadding,
                        format.selectionFlags, format.language, format.accessibilityChannel,
                        subsampleOffsetUs + streamOffsetUs, format.initializationData, format.drmInitData,
                        format.metadata);
                return -5;
            }
        }
        return result;
    }

    /**
     * Skips the stream to the given position, adjusted by the stream offset.
     *
     * @param positionUs The position in microseconds.
     */
    protected final void skipSource(long positionUs) {
        // Inverse of the shift in readSource: a position of 1,500,000 µs with a 500,000 µs offset
        // seeks to 1,000,000 µs in stream time.
        stream.skipToKeyframeBefore(positionUs - streamOffsetUs);
    }
}

package app.core;

import com.google.android.gms.internal.ads.zzatg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An interface for processing buffers of audio data.
 */
public interface AudioBufferProcessor {

    /**
     * An empty, direct {@link ByteBuffer}.
     */
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    /**
     * EMPTY_BUFFER is direct, zero-length and in native byte order, and it is shared by every
     * implementation of this interface.
     */
    boolean isActive();

    /**
     * Sets the processor configuration.
     *
     * @param sampleRateHz      The sample rate of input audio in Hz.
     * @param channelCount      The number of interleaved channels in input audio.
     * @param encoding          The encoding of input audio.
     * @throws zzatg Thrown if the specified format can't be handled as input.
     */
    boolean configure(int sampleRateHz, int channelCount, int encoding)
            throws zzatg;

    boolean isEnded();

    int getOutputChannelCount();

    int getOutputEncoding();

    /**
     * Queues audio data between the position and limit of the {@code buffer} for processing.
     *
     * @param buffer A {@link ByteBuffer} containing input data between its position and limit.
     */
    void queueInput(ByteBuffer buffer);

    void queueEndOfStream();

    ByteBuffer getOutput();

    void flush();

    void reset();
}

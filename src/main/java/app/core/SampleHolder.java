package app.core;

import android.media.MediaCodec;

/**
 * Holds the metadata and crypto information of a sample.
 */
final class SampleHolder {
    /**
     * The size of the data held by the sample, in bytes.
     */
    public int size;
    /**
     * The flags that accompany the sample.
     */
    public int flags;
    /**
     * The time at which the sample should be presented.
     */
    public long timeUs;
    /**
     * The crypto information for the sample.
     */
    public final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
    /**
     * This holds the count passed to set().
     */
    public int count;
    /**
     * The offset of the sample data; {@link #set} always resets it to zero.
     */
    public int offset;

    /**
     * Sets the holder information.
     *
     * @param size       the size of the sample.
     * @param offset     not used; the offset is reset to zero.
     * @param count      the sample count.
     * @param timeUs     the presentation time of the sample in microseconds.
     * @param flags      the sample flags.
     */
    public void set(int size, int offset, int count, long timeUs, int flags) {
        // set() overwrites every field except cryptoInfo, which keeps its state between calls.
        this.size = size;
        this.offset = 0;
        this.count = count;
        this.timeUs = timeUs;
        this.flags = flags;
    }
}

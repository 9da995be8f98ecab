/*
 * Reads an stsz sample-size table. A nonzero fixed size answers every getSampleSize call. A fixed
 * size of zero makes each call read the next per-sample size, so calls must follow sample order.
 */
package app.core;

final class SampleSizeReader implements SampleSizeSource {
    private final ByteReader data;
    private final int sampleCount;
    private final int fixedSampleSize;

    public SampleSizeReader(SampleTableAtom stszAtom) {
        this.data = stszAtom.data;
        // Offset 12 skips the box's 8-byte header and its 4-byte version and flags.
        this.data.setPosition(12);
        this.fixedSampleSize = this.data.readUnsignedIntToInt();
        this.sampleCount = this.data.readUnsignedIntToInt();
    }

    @Override
    public final boolean isFixedSampleSize() {
        return this.fixedSampleSize != 0;
    }

    @Override
    public final int getSampleSize() {
        return this.fixedSampleSize == 0 ? this.data.readUnsignedIntToInt() : this.fixedSampleSize;
    }

    @Override
    public final int getSampleCount() {
        return this.sampleCount;
    }
}

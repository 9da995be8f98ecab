package app.core;

/**
 * A class for indicating the down-sampling method.
 */
public abstract class DownsampleStrategy {

    /**
     * Whether sample size rounding should favour lower memory use or higher quality.
     */
    public enum SampleMode {
        MEMORY, QUALITY
    }

    /**
     * Scales down by the highest power of two not above the smaller of the two size ratios.
     */
    public static final DownsampleStrategy POWER_OF_TWO_FIT = new PowerOfTwoFitStrategy();

    /**
     * Scales by the larger size ratio, rounded up to a power of two, favouring lower memory use.
     */
    public static final DownsampleStrategy POWER_OF_TWO_MEMORY = new PowerOfTwoMemoryStrategy();

    /**
     * Scales so that the image fits inside the requested size, keeping the aspect ratio.
     */
    public static final DownsampleStrategy AUTO = new AutoStrategy();

    /**
     * Like {@link #AUTO}, but never scales up.
     */
    public static final DownsampleStrategy CLAMPED_FIT = new ClampedFitStrategy();

    public static final DownsampleStrategy FIT_XY = new FitXYStrategy();
    public static final DownsampleStrategy NONE = new NoneStrategy();

    public static final DownsampleStrategy DEFAULT = FIT_XY;

    public static final DecodeOption<DownsampleStrategy> OPTION =
            DecodeOption.create("com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy", DEFAULT);

    /*
     * Whether {@link #AUTO} uses exact scaling with quality rounding.
     */
    static final boolean QUALITY_ENABLED = true;

    /**
     * Returns how the sample size should be rounded for the given source and requested sizes.
     */
    public abstract SampleMode getRoundingMode(
            int outWidth, int outHeight, int sampleWidth, int sampleHeight);

    /**
     * Returns the factor by which the source size should be scaled.
     *
     * <p>Example:
     * <ol><li><code>300 x 300</code></li><li>factor = <code>0.5x</code></li>
     * <p>Gives: {@code 150 x 150}</p></ol>
     */
    public abstract float getScaleFactor(
            int outWidth, int outHeight, int sampleWidth, int sampleHeight);

    private static class PowerOfTwoFitStrategy extends DownsampleStrategy {

        PowerOfTwoFitStrategy() {
        }

        @Override
        public SampleMode getRoundingMode(
                int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            return SampleMode.QUALITY;
        }

        @Override
        public float getScaleFactor(
                int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            // Integer division truncates each ratio. For example, out 1000x800 with sample 300x300
            // gives min(2, 3) = 2, so the factor is 0.5. Sample sizes must be non-zero.
            final int fileBasedSampleSize = Math.min(
                    outHeight / sampleHeight, outWidth / sampleWidth);
            // A source smaller than the target on either axis gives 0. The method returns 1 rather
            // than dividing by highestOneBit(0), which is 0.
            if (fileBasedSampleSize == 0) {
                return 1f;
            } else {
                return 1f / Integer.highestOneBit(fileBasedSampleSize);
            }
        }
    }

    private static class PowerOfTwoMemoryStrategy extends DownsampleStrategy {
        PowerOfTwoMemoryStrategy() {
        }

        @Override
        public SampleMode getRoundingMode(int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            return SampleMode.MEMORY;
        }

        @Override
        public float getScaleFactor(int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            // Float ratios, take the larger, then round up. For example, out 900x600 with sample
            // 300x300 gives ceil(3.0) = 3.
            int erasedColor = (int) Math.ceil(Math.max(outHeight / (float) sampleHeight, outWidth / (float) sampleWidth));
            // The max with 1 keeps the divisor at least 1, so the factor never exceeds 1.
            int memorySize = Math.max(1, Integer.highestOneBit(erasedColor));
            // Round up to the next power of two when needed.
            memorySize = memorySize << (memorySize < erasedColor ? 1 : 0);
            return 1f / memorySize;
        }
    }

    /**
     * Uses the larger of the two size ratios.
     */
    private static class FitXYStrategy extends DownsampleStrategy {

        FitXYStrategy() {
        }

        @Override
        public SampleMode getRoundingMode(
                int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            return SampleMode.QUALITY;
        }

        @Override
        public float getScaleFactor(
                int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            // This uses the ratio sample/out. For example, out 200x100 with sample 100x100 gives
            // max(0.5, 1.0) = 1.0.
            return Math.max((float) sampleWidth / outWidth, (float) sampleHeight / outHeight);
        }
    }

    /**
     * No scaling strategy.
     */
    private static class NoneStrategy extends DownsampleStrategy {

        NoneStrategy() {
        }

        @Override
        public SampleMode getRoundingMode(int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            return SampleMode.QUALITY;
        }

        @Override
        public float getScaleFactor(int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            return 1f;
        }
    }

    private static class ClampedFitStrategy extends DownsampleStrategy {

        ClampedFitStrategy() {
        }

        @Override
        public SampleMode getRoundingMode(
                int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            // An unscaled result always rounds for quality. Every other result defers to AUTO.
            return getScaleFactor(outWidth, outHeight, sampleWidth, sampleHeight) == 1.0f
                    ? SampleMode.QUALITY
                    : AUTO.getRoundingMode(outWidth, outHeight, sampleWidth, sampleHeight);
        }

        @Override
        public float getScaleFactor(
                int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            // Caps AUTO at 1, so an AUTO factor of 2.0 becomes 1.0.
            return Math.min(1f, AUTO.getScaleFactor(outWidth, outHeight, sampleWidth, sampleHeight));
        }
    }

    private static class AutoStrategy extends DownsampleStrategy {

        AutoStrategy() {
        }

        @Override
        public SampleMode getRoundingMode(int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            if (QUALITY_ENABLED) {
                return SampleMode.QUALITY;
            } else {
                return SampleMode.MEMORY;
            }
        }

        @Override
        public float getScaleFactor(int outWidth, int outHeight, int sampleWidth, int sampleHeight) {
            if (QUALITY_ENABLED) {
                // Since QUALITY_ENABLED is true, this branch always runs. For example, out 400x200
                // with sample 100x100 gives min(0.25, 0.5) = 0.25.
                return Math.min((float) sampleWidth / outWidth, (float) sampleHeight / outHeight);
            } else {
                final int outWidthOfSampleSize = Math.max(outHeight / sampleHeight, outWidth / sampleWidth);
                if (outWidthOfSampleSize == 0) {
                    return 1f;
                } else {
                    return 1f / Integer.highestOneBit(outWidthOfSampleSize);
                }
            }
        }
    }
}

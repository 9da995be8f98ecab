package app.core;

import java.nio.ByteBuffer;

/** Defines AC-3 and E-AC-3 constants and parsing methods. */
public final class Ac3Util {
  /** The default selection flags for AC-3 tracks. */
  public static final int DEFAULT_SELECTION_FLAGS = 0;

  /**
   * Returns the AC-3 format parsed from {@code data}.
   *
   * @param data The data to parse the format from.
   * @param trackId The track identifier to set on the format, or null.
   * @param language The language to set on the format, or null.
   * @param drmInitData DrmInitData to be included in the format.
   * @return The AC-3 format parsed from data in the header.
   */
  public static Format createAc3Format(
      ParsableByteArray data, String trackId, String language, DrmInitData drmInitData) {
    // fscod is the top two bits of the first byte; 0x40 gives index 1, which maps to 44100 Hz.
    int fscod = (data.readUnsignedByte() & 0xC0) >> 6;
    int sampleRate = SAMPLE_RATES[fscod];
    int nextByte = data.readUnsignedByte();
    // acmod sits in bits 5 to 3 and lfeon in bit 2; 0x3C gives acmod 7, so 5 channels, plus LFE
    // makes 6.
    int channelCount = CHANNEL_COUNTS[(nextByte & 0x38) >> 3];
    if ((nextByte & 0x04) != 0) { // lfeon
      channelCount++;
    }

    return Format.createAudioSampleFormat(
        trackId,
        "audio/ac3",
        /* codecs= */ null,
        -1,
        -1,
        channelCount,
        sampleRate,
        /* initializationData= */ null,
        drmInitData,
        /* selectionFlags= */ 0,
        language);
  }

  /**
   * Returns the E-AC-3 format parsed from {@code data}.
   *
   * @param data The data to parse the format from.
   * @param trackId The track identifier to set on the format, or null.
   * @param language The language to set on the format, or null.
   * @param drmInitData DrmInitData to be included in the format.
   * @return The E-AC-3 format parsed from data in the header.
   */
  public static Format createEac3Format(
      ParsableByteArray data, String trackId, String language, DrmInitData drmInitData) {
    // Skips the two bytes that precede the first substream's fields.
    data.skipBytes(2);

    int firstByte = data.readUnsignedByte();
    int fscod = (firstByte & 0xC0) >> 6;
    int sampleRate = SAMPLE_RATES[fscod];
    int nextByte = data.readUnsignedByte();
    // Here acmod is bits 3 to 1 and lfeon is bit 0; 0x0F gives 5 channels plus LFE, so 6.
    int channelCount = CHANNEL_COUNTS[(nextByte & 0x0E) >> 1];
    if ((nextByte & 0x01) != 0) { // lfeon
      channelCount++;
    }
    return Format.createAudioSampleFormat(
        trackId,
        "audio/eac3",
        /* codecs= */ null,
        -1,
        -1,
        channelCount,
        sampleRate,
        /* initializationData= */ null,
        drmInitData,
        /* selectionFlags= */ 0,
        language);
  }

  /** Returns the number of audio samples in an E-AC-3 syncframe. */
  public static int getEac3SyncframeAudioSampleCount(ByteBuffer buffer) {
    // Absolute reads at position + 4 leave the buffer position unchanged; at least five bytes must
    // follow it.
    int fscod = (buffer.get(buffer.position() + 4) & 0xC0) >> 6;
    // When fscod is 3 the block count is fixed at six, giving 1536 samples; byte 0x20 gives
    // numblkscod 2, three blocks, 768 samples.
    int numblkscod = fscod == 0x03 ? 0x03 : (buffer.get(buffer.position() + 4) & 0x30) >> 4;
    return AUDIO_SAMPLES_PER_AUDIO_BLOCK * BLOCK_COUNTS[numblkscod];
  }

  private static final int AUDIO_SAMPLES_PER_AUDIO_BLOCK = 256;

  private static final int[] BLOCK_COUNTS = new int[] {1, 2, 3, 6};
  private static final int[] SAMPLE_RATES = new int[] {48000, 44100, 32000};
  private static final int[] CHANNEL_COUNTS = new int[] {2, 1, 2, 3, 3, 4, 4, 5};

}

/*
 * A seek map built from the Xing header of an MPEG audio frame. create reads the flags, the frame
 * count, an optional byte size and an optional 100-entry table of contents. With no frame count it
 * returns null, and without both the size and the table it builds a seeker that only reports
 * duration. getTimeUs and getSeekPoints map between byte positions and times by interpolating
 * linearly between table entries; each entry is a byte fraction out of 256 at one percent of the
 * duration.
 */
package app.core;

final class XingSeeker implements SeekMap {

  /**
   * The position right after the frame header; all byte offsets are measured from here.
   */
  private final long dataStartPosition;
  private final int frameSize;
  private final long durationUs;
  private final long dataEndPosition;
  private final long[] tableOfContents;
  private final long dataSize;

  private XingSeeker(
      long dataStartPosition,
      int frameSize,
      long durationUs,
      long dataSize,
      long[] tableOfContents) {
    this.dataStartPosition = dataStartPosition;
    this.frameSize = frameSize;
    this.durationUs = durationUs;
    this.tableOfContents = tableOfContents;
    this.dataSize = dataSize;
    // This is -1 when the size is unknown, otherwise start plus size; for example, start 1000 and
    // size 50000 give 51000.
    dataEndPosition = dataSize != -1L ? (dataStartPosition + dataSize) : -1L;
  }

  /**
   * Returns a {@link XingSeeker} instance, or null if the frame count is missing.
   *
   * @param inputLength The length of the stream in bytes, or -1 if unknown.
   * @param position The position in the stream immediately after the frame header.
   * @param mpegAudioHeader The MPEG frame header.
   * @param frame The contents of the frame.
   */
  public static XingSeeker create(
      long inputLength, long position, FrameInfo mpegAudioHeader, DataReader frame) {
    int samplesPerFrame = mpegAudioHeader.samplesPerFrame;
    int sampleRate = mpegAudioHeader.sampleRate;
    int flags = frame.readInt();

    if ((flags & 1) != 1) {
      // Without the frame count the duration can't be determined.
      return null;
    }
    int frames = frame.readUnsignedIntToInt();
    if (frames == 0) {
      return null;
    }
    // Duration is frames times samplesPerFrame times 1e6, divided by sampleRate; for example, 1000
    // frames of 1152 samples at 44100 Hz give about 26.12 s.
    long durationUs =
        Util.scaleLargeTimestamp(frames, samplesPerFrame * 1000000L, sampleRate);
    // Mask 6 needs both bit values 2 and 4 set, so a header carrying only one of them still yields
    // a duration-only seeker.
    if ((flags & 6) != 6) {
      // If the header doesn't contain the size of the stream in bytes or the table of contents,
      // then return a XingSeeker that can only report the duration.
      return new XingSeeker(position, mpegAudioHeader.frameSize, durationUs, -1L, null);
    }
    long dataSize = frame.readUnsignedInt();
    // Each of the 100 entries is one unsigned byte from 0 to 255, giving the byte offset at that
    // percent as a fraction of 256 of dataSize.
    long[] tableOfContents = new long[100];
    for (int i = 0; i < 100; i++) {
      tableOfContents[i] = frame.readUnsignedByte();
    }
    if (inputLength != -1L && inputLength != position + dataSize) {
      new StringBuilder().append("XING data size mismatch: ").append(inputLength).append(", ").append(position + dataSize);
    }
    return new XingSeeker(position, mpegAudioHeader.frameSize, durationUs, dataSize, tableOfContents);
  }

  private long getTimeUsForIndex(int index) {
    // The time at index i is i percent of the duration, and index 100 gives the full duration,
    // which is reached when prevIndex is 99.
    return (durationUs * index) / 100L;
  }

  @Override
  public long getTimeUs(long position) {
    long positionOffset = position - dataStartPosition;
    // Positions inside the first frame, and any seeker without a table, map to time 0.
    if (!isSeekable() || positionOffset <= frameSize) {
      return 0L;
    }
    long[] tableOfContents = Assertions.checkNotNull(this.tableOfContents);
    // Converts the byte offset to the table's 0 to 256 scale; for example, offset 25000 of 50000
    // gives 128.
    double scaledPosition = (positionOffset * 256.0) / dataSize;
    // Finds the last entry not above the scaled value, and stays within indexes 0 to 99.
    int prevIndex =
        Util.binarySearchFloor(tableOfContents, (long) scaledPosition, /* inclusive= */ true, /* stayInBounds= */ true);
    long prevTimeUs = getTimeUsForIndex(prevIndex);
    long prevInTableBytes = tableOfContents[prevIndex];
    long nextTimeUs = getTimeUsForIndex(prevIndex + 1);
    // The last entry interpolates toward 256, which is the end of the data.
    long nextInTableBytes =
        prevIndex == 99
            ? 256L
            : tableOfContents[prevIndex + 1];
    // Equal neighbouring entries would divide by zero, so the fraction is 0 in that case.
    double interpolatedFraction =
        prevInTableBytes == nextInTableBytes
            ? 0.0
            : (scaledPosition - prevInTableBytes) / (nextInTableBytes - prevInTableBytes);
    // For example, with entries 120 at index 49 and 136 at index 50 and a scaled value of 128, the
    // fraction is 0.5, so the result is 49.5 percent of the duration.
    return prevTimeUs + Math.round(interpolatedFraction * (nextTimeUs - prevTimeUs));
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public SeekPoints getSeekPoints(long timeUs) {
    // Without a table, the only seek point is the first byte after the Xing frame, at time 0.
    if (!isSeekable()) {
      SeekPoint startPoint = new SeekPoint(0L, dataStartPosition + frameSize);
      return new SeekPoints(startPoint, startPoint);
    }

    // Clamping to 0 through durationUs keeps the percent within 0 to 100.
    timeUs = Util.constrainValue(timeUs, 0L, durationUs);

    double percent = (timeUs * 100.0) / durationUs;
    double offsetPercent;
    if (percent <= 0.0) {
      offsetPercent = 0.0;
    } else if (percent >= 100.0) {
      offsetPercent = 256.0;
    } else {
      // The integer part picks the table entry and the remainder interpolates toward the next one;
      // for example, percent 49.5 uses entries 49 and 50 with a fraction of 0.5.
      int prevTocIndex = (int) percent;
      long[] tableOfContents = Assertions.checkNotNull(this.tableOfContents);
      long prevInTableBytes = tableOfContents[prevTocIndex];
      long nextInTableBytes =
          prevTocIndex == 99
              ? 256L
              : tableOfContents[prevTocIndex + 1];
      double interpolationFraction = percent - prevTocIndex;
      offsetPercent = prevInTableBytes
          + interpolationFraction * (nextInTableBytes - prevInTableBytes);
    }

    // Scales the 0 to 256 value to dataSize, then clamps it to frameSize through dataSize minus 1,
    // so a seek never lands inside the Xing frame or past the data.
    long positionOffset =
        Util.constrainValue(Math.round((offsetPercent / 256.0) * dataSize), frameSize, dataSize - 1L);
    SeekPoint seekPoint = new SeekPoint(timeUs, dataStartPosition + positionOffset);
    return new SeekPoints(seekPoint, seekPoint);
  }

  @Override
  public long getDataEndPosition() {
    return dataEndPosition;
  }

  @Override
  public boolean isSeekable() {
    // A seeker is seekable exactly when create read both the size and the table.
    return tableOfContents != null;
  }
}

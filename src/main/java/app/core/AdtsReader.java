package app.core;

import java.io.IOException;

/**
 * Parses an ADTS byte stream and extracts individual samples from it.
 */
public final class AdtsReader implements Extractor {

  /** Factory for {@link AdtsReader} instances. */
  public static final ExtractorsFactory FACTORY = AdtsReaderFactory.INSTANCE;

  private final AdtsPayloadReader reader;
  private final ParsableByteArray buffer;
  private final ParsableByteArray scratch;
  private final ParsableBitArray bits;

  private ExtractorOutput output;
  private long firstFramePosition;

  private boolean started;
  private long timeUs;
  private boolean seekMapSent;

  /**
   * Creates a new reader for raw ADTS byte streams.
   */
  public AdtsReader(int flags) {
    reader = new AdtsPayloadReader(true, null);
    buffer = new ParsableByteArray(2048);
    firstFramePosition = -1;
    scratch = new ParsableByteArray(10);
    byte[] scratchData;
    bits = new ParsableBitArray(scratchData = scratch.getData(), scratchData.length);
  }

  @Override
  public void init(ExtractorOutput extractorOutput) {
    output = extractorOutput;
    reader.createTracks(output, new PrefixedIdGenerator(Integer.MIN_VALUE, 0, 1));
    output.endTracks();
  }

  @Override
  public void seek(long position, long timeUs) {
    started = false;
    reader.seek();
    this.timeUs = timeUs;
  }

  /**
   * Skips any leading ID3 tags, then needs four consecutive ADTS sync words whose earlier frames
   * total more than 188 bytes. It gives up once the scan passes 8192 bytes beyond the first byte
   * after the ID3 tags.
   */
  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    DefaultExtractorInput peekInput = (DefaultExtractorInput) input;
    int startPosition = 0;
    // Skip any ID3 headers.
    while (true) {
      peekInput.peekFully(scratch.getData(), 0, 10, false);
      scratch.setPosition(0);
      int tag = scratch.readUnsignedInt24();
      // 4801587 is "ID3"
      if (tag != 4801587) {
        break;
      }
      // After the 3 tag bytes, this moves to byte 6 of the 10-byte header, where the synchsafe
      // size starts.
      scratch.skipBytes(3);
      int segmentSize = scratch.readSynchSafeInt();
      // The header adds 10 bytes on top of the size it states. One tag of size 100 gives a
      // startPosition of 110.
      startPosition += 10 + segmentSize;
      peekInput.advancePeekPosition(segmentSize, false);
    }
    input.resetPeekPosition();
    peekInput.advancePeekPosition(startPosition, false);

    // Try to find four frames to consider startPosition validated
    if (firstFramePosition == -1) {
      // Set only on the first sniff; later sniffs keep the first value.
      firstFramePosition = startPosition;
    }
    int validFramesCount = 0;
    int totalValidFramesSize = 0;
    int currentFrameOffset = startPosition;
    while (true) {
      // Check if the data starting from currentFrameOffset looks like an ADTS frame
      peekInput.peekFully(scratch.getData(), /* offset= */ 0, /* length= */ 2, /* allowEndOfInput= */ false);
      scratch.setPosition(0);
      if (!AdtsPayloadReader.isAdtsSyncWord(scratch.readUnsignedShort())) {
        validFramesCount = 0;
        totalValidFramesSize = 0;
        // Not a valid ADTS frame. Start over searching from the next position.
        currentFrameOffset++;
        input.resetPeekPosition();
        peekInput.advancePeekPosition(currentFrameOffset, false);
        if (currentFrameOffset - startPosition >= 8192) {
          return false;
        }
        continue;
      }
      validFramesCount++;
      // Look ahead for the next frame
      if (validFramesCount >= 4 && totalValidFramesSize > 188) {
        return true;
      }

      peekInput.peekFully(scratch.getData(), /* offset= */ 0, /* length= */ 4, /* allowEndOfInput= */ false);
      bits.setPosition(0);
      bits.skipBits(14);
      int frameSize = bits.readBits(13);
      // A frame of at most 6 bytes is not a valid ADTS frame.
      if (frameSize <= 6) {
        validFramesCount = 0;
        totalValidFramesSize = 0;

        // Start over searching from the next position.
        currentFrameOffset++;
        input.resetPeekPosition();
        peekInput.advancePeekPosition(currentFrameOffset, false);
        if ((currentFrameOffset - startPosition) >= 8192) {
          return false;
        }
        continue;
      }

      // Six bytes of this frame are already peeked, 2 and then 4. This lands the peek position on
      // the next frame's start.
      peekInput.advancePeekPosition(frameSize - 6, false);
      totalValidFramesSize += frameSize;
    }
  }

  @Override
  public int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
    Assertions.checkStateNotNull(output);

    int bytesRead = input.read(buffer.getData(), /* offset= */ 0, 2048);
    // Sent before the end-of-input check, so even an empty stream gets exactly one seek map.
    if (!seekMapSent) {
      // Unknown duration
      output.seekMap(new UnseekableSeekMap(-9223372036854775807L, 0L));
      seekMapSent = true;
    }
    if (bytesRead == -1) {
      return -1;
    }

    // Feed whatever data we have to the reader, regardless of whether the read finished or not.
    buffer.setPosition(0);
    // The limit stops the payload reader from seeing stale bytes past this read.
    buffer.setLimit(bytesRead);
    // Only the first read after construction or seek() marks a packet start, using the timeUs that
    // seek() stored.
    if (!started) {
      // 4 flags the packet as data aligned
      reader.packetStarted(timeUs, 4);
      started = true;
    }
    reader.consume(buffer);
    return 0;
  }
}

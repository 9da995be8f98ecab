/*
 * Destination for a media track. It accepts a format, raw bytes taken from a buffer or read from a
 * ByteReader, and per-sample commits carrying time, flags, size, offset and metadata.
 */
package app.core;

import java.io.IOException;

public interface MediaSink {
    void appendData(ParsableBytes data, int length);
    void appendDataWithOffset(ParsableBytes data, int length, int offset);
    void commitSample(long timeUs, int flags, int size, int offset, SampleMetadata metadata);
    int readData(ByteReader input, int length, boolean allowEndOfInput) throws IOException;
    int readSampleData(ByteReader input, int length, boolean allowEndOfInput, int part) throws IOException;
    void setFormat(TrackFormat format);
}

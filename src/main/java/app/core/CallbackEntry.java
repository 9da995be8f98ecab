/*
 * Buffers media sample bytes in a linked chain of 65536-byte allocations and hands them back out
 * as decoder input with their metadata. The writing calls (format, sampleData, sampleBytes,
 * sampleMetadata) append bytes at the write node and commit sample positions to the metadata
 * queue. readData copies a sample's bytes out, first parsing its encryption header when the sample
 * is encrypted, and frees nodes once the read has passed them. An atomic state gates writes: 0 is
 * idle, 1 is a write in progress and 2 is disabled. Because abort and reset can change the state
 * while a write is running, the writer's release clears the buffers when it finds the state
 * changed.
 */
package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class CallbackEntry implements TrackOutput {
    private final Allocator allocator;
    private Format downstreamFormat;
    private FormatChangeListener listener;
    private final SampleMetadataQueue metadataQueue;
    private final SampleExtrasHolder infoHolder;
    private final ParsableByteArray scratch;
    private final AtomicInteger state;
    private Format upstreamFormat;
    /**
     * Absolute count of bytes appended since the last clear; sample offsets given to the metadata
     * queue are measured against it.
     */
    private long totalBytesWritten;
    /**
     * Position inside the current write node; 65536 means the node is full or has no allocation
     * yet, which makes reserveWriteSpace start a fresh node.
     */
    private int writeOffset;
    /**
     * Oldest node that still holds data; every node before it has already been released.
     */
    private AllocationNode readAllocation;
    private AllocationNode writeAllocation;

    /**
     * Starts with one uninitialized node spanning the first 65536 positions and with writeOffset
     * at 65536, so the first write allocates memory.
     */
    public CallbackEntry(Allocator allocator, byte[] data) {
        this.allocator = allocator;
        metadataQueue = new SampleMetadataQueue();
        infoHolder = new SampleExtrasHolder();
        scratch = new ParsableByteArray(32);
        state = new AtomicInteger();
        writeOffset = 65536;
        writeAllocation = readAllocation = new AllocationNode(0, 65536);
    }

    /**
     * Returns how many of length bytes fit in the current write node, moving to a fresh node first
     * when the current one is full. The first time, the initial uninitialized node receives the
     * allocation itself. After that, writeAllocation advances to the next node, which gets an
     * allocation and a successor starting at its end. For example, writeOffset 65000 and length
     * 2000 give 536.
     */
    private final int reserveWriteSpace(int length) {
        if (writeOffset == 65536) {
            writeOffset = 0;
            AllocationNode node = writeAllocation;
            if (node.wasInitialized) {
                writeAllocation = node.next;
            }
            AllocationNode current = writeAllocation;
            Allocation allocation = allocator.allocate();
            AllocationNode nextNode = new AllocationNode(writeAllocation.endPosition, 65536);
            current.allocation = allocation;
            current.next = nextNode;
            current.wasInitialized = true;
        }
        return Math.min(length, 65536 - writeOffset);
    }

    /**
     * Drops all sample metadata, returns every allocated node from read to write to the allocator
     * in one batch, then restarts with a single uninitialized node.
     */
    private final void clear() {
        metadataQueue.clearSampleData();
        AllocationNode node = readAllocation;
        if (node.wasInitialized) {
            // Counts the nodes from read to write: the whole 65536-byte steps between their start
            // positions, plus the write node itself when it has an allocation. For example, read
            // at 0 and an initialized write node at 131072 give 2 + 1 = 3.
            int count = (writeAllocation.wasInitialized ? 1 : 0) + ((int) (writeAllocation.startPosition - node.startPosition)) / 65536;
            Allocation[] allocations = new Allocation[count];
            for (int index = 0; index < count; index++) {
                allocations[index] = node.allocation;
                node.allocation = null;
                node = node.next;
            }
            allocator.releaseAll(allocations);
        }
        writeAllocation = readAllocation = new AllocationNode(0, 65536);
        totalBytesWritten = 0;
        writeOffset = 65536;
        allocator.trim();
    }

    /**
     * Releases and unlinks every leading node whose end is at or before position, so that
     * afterwards position lies inside readAllocation.
     */
    private final void discardTo(long position) {
        while (true) {
            AllocationNode node = readAllocation;
            if (position >= node.endPosition) {
                allocator.release(node.allocation);
                node.allocation = null;
                readAllocation = readAllocation.next;
            } else {
                return;
            }
        }
    }

    /**
     * Ends a write by moving the state from 1 back to 0; if abort or reset changed the state in
     * the meantime, the compare fails and the buffers are cleared.
     */
    private final void release() {
        if (!state.compareAndSet(1, 0)) {
            clear();
        }
    }

    /**
     * Copies length bytes starting at an absolute position into target, crossing node boundaries
     * and releasing each node as soon as the read reaches its end. For example, position 65530
     * with length 10 copies 6 bytes from one node and 4 from the next.
     */
    private final void readInto(long position, byte[] target, int length) {
        discardTo(position);
        int bytesRead = 0;
        while (bytesRead < length) {
            int positionInAllocation = (int) (position - readAllocation.startPosition);
            int min = Math.min(length - bytesRead, 65536 - positionInAllocation);
            Allocation allocation = readAllocation.allocation;
            System.arraycopy(allocation.data, positionInAllocation, target, bytesRead, min);
            position += (long) min;
            bytesRead += min;
            if (position == readAllocation.endPosition) {
                allocator.release(allocation);
                readAllocation.allocation = null;
                readAllocation = readAllocation.next;
            }
        }
    }

    /**
     * Claims the write slot only from the idle state; it fails both when writes are disabled (2)
     * and when another write holds the slot (1).
     */
    private final boolean tryAcquire() {
        return state.compareAndSet(0, 1);
    }

    @Override
    public final void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
        // When writes are disabled, only the timestamp is recorded and no sample is committed.
        if (tryAcquire()) {
            try {
                // The sample ends offset bytes before the total, so it starts size + offset bytes
                // before it. E.g. total 5000, size 1200, offset 0 gives 3800.
                this.metadataQueue.commitSample(timeUs, flags, this.totalBytesWritten - ((long) size) - ((long) offset), size, cryptoData);
                return;
            } finally {
                release();
            }
        } else {
            this.metadataQueue.commitSampleTimestamp(timeUs);
        }
    }

    @Override
    public final int sampleData(StreamReader streamReader, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        // Input is still consumed while writes are disabled, so the reader keeps advancing; -1
        // becomes EOFException unless allowEndOfInput is set.
        if (!tryAcquire()) {
            int skipped = streamReader.skip(length);
            if (skipped != -1) {
                return skipped;
            }
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        } else {
            try {
                int reserveWriteSpace = reserveWriteSpace(length);
                // Reads at most the space left in the current node, so a single call never spans
                // two allocations.
                int bytesRead = streamReader.read(this.writeAllocation.allocation.data, this.writeOffset, reserveWriteSpace);
                if (bytesRead != -1) {
                    this.writeOffset += bytesRead;
                    this.totalBytesWritten += (long) bytesRead;
                    return bytesRead;
                }
                if (allowEndOfInput) {
                    return -1;
                }
                throw new EOFException();
            } finally {
                release();
            }
        }
    }

    @Override
    public final void format(Format format) {
        // The metadata queue decides whether the format actually changed, and the listener is told
        // only then; upstreamFormat is replaced either way.
        boolean changed = this.metadataQueue.setUpstreamFormat(format == null ? null : format);
        this.upstreamFormat = format;
        FormatChangeListener formatChangeListener = this.listener;
        if (formatChangeListener != null && changed) {
            formatChangeListener.onUpstreamFormatChanged(format);
        }
    }

    /**
     * Unlike sampleData, this copies all length bytes, looping node by node. When writes are
     * disabled the bytes are skipped instead, so the source still advances.
     */
    @Override
    public final void sampleBytes(ParsableByteArray data, int length) {
        if (tryAcquire()) {
            while (length > 0) {
                int reserveWriteSpace = reserveWriteSpace(length);
                data.readBytes(this.writeAllocation.allocation.data, this.writeOffset, reserveWriteSpace);
                this.writeOffset += reserveWriteSpace;
                this.totalBytesWritten += (long) reserveWriteSpace;
                length -= reserveWriteSpace;
            }
            release();
            return;
        }
        data.skipBytes(length);
    }

    public final int getWriteIndex() {
        return this.metadataQueue.getWriteIndex();
    }

    /**
     * Returns -5 when the queue produced a format, which then becomes the downstream format.
     * Returns -4 when it filled a buffer or signalled end of stream, and -3 for any other queue
     * result. For a sample, the buffer gets the Integer.MIN_VALUE flag when its time is before
     * decodeOnlyUntilUs, and its encryption header is parsed when it is encrypted. The payload is
     * then copied, and nodes before the next sample's offset are freed.
     */
    public final int readData(FormatResult formatResult, DecoderInputBuffer buffer, boolean formatRequired, boolean loadingFinished, long decodeOnlyUntilUs) {
        int result = this.metadataQueue.read(formatResult, buffer, formatRequired, loadingFinished, this.downstreamFormat, this.infoHolder);
        if (result != -5) {
            if (result != -4) {
                return -3;
            }
            if (!buffer.isEndOfStream()) {
                if (buffer.timeUs < decodeOnlyUntilUs) {
                    buffer.addFlag(Integer.MIN_VALUE);
                }
                if (buffer.isEncrypted()) {
                    SampleExtrasHolder extras = this.infoHolder;
                    long offset = extras.offset;
                    // Reads the one-byte signal that opens an encrypted sample's data.
                    this.scratch.reset(1);
                    readInto(offset, this.scratch.data, 1);
                    long ivPosition = offset + 1;
                    // The first byte holds the subsample flag (high bit) and the IV size (low 7 bits).
                    byte signalByte = this.scratch.data[0];
                    int subsampleEncryption = signalByte & 128;
                    int ivSize = signalByte & Byte.MAX_VALUE;
                    CryptoInfo cryptoInfo = buffer.cryptoInfo;
                    if (cryptoInfo.iv == null) {
                        // Allocates a 16-byte IV array only on first use; later samples reuse the
                        // same array.
                        cryptoInfo.iv = new byte[16];
                    }
                    readInto(ivPosition, cryptoInfo.iv, ivSize);
                    long position = ivPosition + ((long) ivSize);
                    // Without the subsample flag the whole sample is treated as one encrypted
                    // subsample; with the flag, a 2-byte count follows the IV.
                    int subsampleCount = 1;
                    if (subsampleEncryption != 0) {
                        this.scratch.reset(2);
                        readInto(position, this.scratch.data, 2);
                        position += 2;
                        subsampleCount = this.scratch.readUnsignedShort();
                    }
                    int[] clearDataSizes = buffer.cryptoInfo.numBytesOfClearData;
                    // Arrays already on the crypto info are reused when they are large enough;
                    // otherwise they are replaced by new arrays of exactly subsampleCount entries.
                    if (clearDataSizes == null || clearDataSizes.length < subsampleCount) {
                        clearDataSizes = new int[subsampleCount];
                    }
                    int[] encryptedDataSizes = buffer.cryptoInfo.numBytesOfEncryptedData;
                    if (encryptedDataSizes == null || encryptedDataSizes.length < subsampleCount) {
                        encryptedDataSizes = new int[subsampleCount];
                    }
                    if (subsampleEncryption != 0) {
                        // Each subsample entry is 6 bytes, a 2-byte clear size followed by a
                        // 4-byte encrypted size, so 3 subsamples read 18 bytes.
                        int subsampleDataLength = subsampleCount * 6;
                        this.scratch.reset(subsampleDataLength);
                        readInto(position, this.scratch.data, subsampleDataLength);
                        position += (long) subsampleDataLength;
                        this.scratch.setPosition(0);
                        for (int index = 0; index < subsampleCount; index++) {
                            clearDataSizes[index] = this.scratch.readUnsignedShort();
                            encryptedDataSizes[index] = this.scratch.readUnsignedIntToInt();
                        }
                    } else {
                        clearDataSizes[0] = 0;
                        // The single subsample covers everything after the header, that is, the
                        // sample size minus the bytes consumed so far. For example, size 1000 with
                        // a 1-byte signal and an 8-byte IV gives 991.
                        encryptedDataSizes[0] = extras.size - ((int) (position - extras.offset));
                    }
                    CryptoData cryptoData = extras.cryptoData;
                    CryptoInfo info = buffer.cryptoInfo;
                    info.set(subsampleCount, clearDataSizes, encryptedDataSizes, cryptoData.encryptionKey, info.iv, 1);
                    long extrasOffset = extras.offset;
                    // Moves the sample's offset past the header and shrinks its size by the same
                    // amount, so the copy below sees only the payload.
                    int bytesRead = (int) (position - extrasOffset);
                    extras.offset = extrasOffset + ((long) bytesRead);
                    extras.size -= bytesRead;
                }
                // Copies the payload with the same node-walking loop as readInto, but writes into
                // the buffer's ByteBuffer.
                buffer.ensureSpaceForWrite(this.infoHolder.size);
                SampleExtrasHolder holder = this.infoHolder;
                long readPosition = holder.offset;
                ByteBuffer target = buffer.data;
                int remaining = holder.size;
                discardTo(readPosition);
                while (remaining > 0) {
                    int positionInAllocation = (int) (readPosition - this.readAllocation.startPosition);
                    int min = Math.min(remaining, 65536 - positionInAllocation);
                    Allocation allocation = this.readAllocation.allocation;
                    target.put(allocation.data, positionInAllocation, min);
                    readPosition += (long) min;
                    remaining -= min;
                    if (readPosition == this.readAllocation.endPosition) {
                        this.allocator.release(allocation);
                        this.readAllocation.allocation = null;
                        this.readAllocation = this.readAllocation.next;
                    }
                }
                // Frees the nodes that lie wholly before the next sample's start offset.
                discardTo(this.infoHolder.nextOffset);
            }
            return -4;
        }
        this.downstreamFormat = formatResult.format;
        return -5;
    }

    public final long getLargestQueuedTimestampUs() {
        return this.metadataQueue.getLargestQueuedTimestampUs();
    }

    public final Format getUpstreamFormat() {
        return this.metadataQueue.getUpstreamFormat();
    }

    /**
     * Disables writes until the next reset. It clears at once if no write is running; otherwise
     * the running write's release does the clearing.
     */
    public final void abort() {
        if (this.state.getAndSet(2) == 0) {
            clear();
        }
    }

    /**
     * reset(true) re-enables writes (state 0) and reset(false) disables them (state 2). Either way
     * the buffers and the parsed timestamps are cleared. The downstream format is forgotten only
     * when leaving the disabled state.
     */
    public final void reset(boolean enable) {
        int previousState = this.state.getAndSet(true != enable ? 2 : 0);
        clear();
        this.metadataQueue.resetLargestParsedTimestamps();
        if (previousState == 2) {
            this.downstreamFormat = null;
        }
    }

    public final void setListener(FormatChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The queue returns -1 when nothing can be discarded; otherwise its byte position bounds how
     * far nodes are freed.
     */
    public final void discardToRead() {
        long position = this.metadataQueue.discardToRead();
        if (position != -1) {
            discardTo(position);
        }
    }

    public final boolean isReady() {
        return this.metadataQueue.isReady();
    }

    /**
     * Returns false when the queue finds no sample to skip to (-1); on success it frees the nodes
     * before the new read position.
     */
    public final boolean skipTo(long timeUs, boolean allowTimeBeyondBuffer) {
        long position = this.metadataQueue.skipTo(timeUs, allowTimeBeyondBuffer);
        if (position == -1) {
            return false;
        }
        discardTo(position);
        return true;
    }
}

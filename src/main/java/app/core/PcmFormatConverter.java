/*
 * Audio processor that rewrites PCM input into 2-byte samples. configure records the sample rate,
 * channel count and encoding; queueInput converts one input buffer into a reused direct buffer;
 * getOutput hands that buffer to the caller once. The stream has ended once end of stream is
 * queued and no output is pending. flush drops pending output, and reset also returns the
 * processor to the unconfigured encoding 0. Encoding 2 is accepted, but it makes isActive false,
 * and queueInput rejects it just like the unconfigured state.
 */
package app.core;

import com.google.android.gms.internal.ads.zzatg;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Converts 8-bit, 24-bit and 32-bit PCM input into 16-bit output.
final class PcmFormatConverter implements AudioProcessor
{
    /**
     * Output waiting for getOutput; EMPTY_BUFFER when nothing is pending.
     */
    private ByteBuffer outputBuffer;
    private int channelCount;
    private boolean inputEnded;
    /**
     * Reused conversion buffer, reallocated only when an input needs more room than its current
     * capacity.
     */
    private ByteBuffer buffer;
    private int encoding;
    private int sampleRate;
    
    public PcmFormatConverter() {
        super();
        this.sampleRate = -1;
        this.channelCount = -1;
        this.encoding = 0;
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.buffer = AudioProcessor.EMPTY_BUFFER;
    }
    
    @Override
    public final void queueInput(final ByteBuffer byteBuffer) {
        final int position = byteBuffer.position();
        final int limit = byteBuffer.limit();
        final int inputSize = limit - position;
        int outputSize = 0;
        // Output size per encoding for 12 input bytes: case 3 gives 24 (two bytes per byte), case
        // 1073741824 gives 6 (two of every four) and case -2147483648 gives 8 (two of every
        // three).
        switch (this.encoding) {
            default: {
                throw new IllegalStateException();
            }
            case 3: {
                outputSize = inputSize + inputSize;
                break;
            }
            case 1073741824: {
                outputSize = inputSize / 2;
                break;
            }
            case -2147483648: {
                outputSize = inputSize / 3 * 2;
                break;
            }
        }
        if (this.buffer.capacity() < outputSize) {
            // A new direct buffer in native order is allocated only when the old one is too small;
            // otherwise clear reuses it.
            this.buffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
        }
        else {
            ((Buffer) this.buffer).clear();
        }
        switch (this.encoding) {
            default: {
                throw new IllegalStateException();
            }
            case 3: {
                for (int i = position; i < limit; ++i) {
                    this.buffer.put((byte)0);
                    // Each byte becomes a zero byte followed by the value minus 128, so unsigned
                    // input maps to signed: 255 becomes 127, 128 becomes 0 and 0 becomes -128.
                    this.buffer.put((byte)((byteBuffer.get(i) & 0xFF) - 128));
                }
                break;
            }
            case 1073741824: {
                for (int j = position; j < limit; j += 4) {
                    // Keeps bytes 2 and 3 of each four-byte group and drops bytes 0 and 1.
                    this.buffer.put(byteBuffer.get(j + 2));
                    this.buffer.put(byteBuffer.get(j + 3));
                }
                break;
            }
            case -2147483648: {
                for (int k = position; k < limit; k += 3) {
                    // Keeps bytes 1 and 2 of each three-byte group and drops byte 0.
                    this.buffer.put(byteBuffer.get(k + 1));
                    this.buffer.put(byteBuffer.get(k + 2));
                }
                break;
            }
        }
        ((Buffer) byteBuffer).position(byteBuffer.limit());
        ((Buffer) this.buffer).flip();
        // The input was marked fully consumed and the buffer flipped just above, so getOutput
        // returns exactly the converted bytes.
        this.outputBuffer = this.buffer;
    }
    
    @Override
    public final void queueEndOfStream() {
        this.inputEnded = true;
    }
    
    @Override
    public final void flush() {
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.inputEnded = false;
    }
    
    @Override
    public final void reset() {
        this.flush();
        this.buffer = AudioProcessor.EMPTY_BUFFER;
        this.sampleRate = -1;
        this.channelCount = -1;
        this.encoding = 0;
    }
    
    @Override
    public final boolean configure(final int sampleRate, final int channelCount, final int encoding) throws zzatg {
        switch (encoding) {
            default: {
                // Any encoding other than 2, 3, 1073741824 or -2147483648 is rejected with zzatg
                // carrying the arguments, before any state changes.
                throw new zzatg(sampleRate, channelCount, encoding);
            }
            case 2:
            case 3:
            case 1073741824:
            case -2147483648: {
                // Returns false when all three values match the current ones; any change is stored
                // and returns true.
                if (this.sampleRate == sampleRate && this.channelCount == channelCount && this.encoding == encoding) {
                    return false;
                }
                this.sampleRate = sampleRate;
                this.channelCount = channelCount;
                this.encoding = encoding;
                // Encoding 2 needs no conversion, so the conversion buffer is dropped back to
                // EMPTY_BUFFER.
                if (this.encoding == 2) {
                    this.buffer = AudioProcessor.EMPTY_BUFFER;
                    break;
                }
                break;
            }
        }
        return true;
    }
    
    @Override
    public final boolean isActive() {
        // Active only once configured (not 0) and with an encoding that needs conversion (not 2).
        return this.encoding != 0 && this.encoding != 2;
    }
    
    @Override
    public final boolean isEnded() {
        // True only after end of stream was queued and the last converted buffer has been taken
        // through getOutput.
        return this.inputEnded && this.outputBuffer == AudioProcessor.EMPTY_BUFFER;
    }
    
    @Override
    public final int getOutputChannelCount() {
        return this.channelCount;
    }
    
    @Override
    public final int getOutputEncoding() {
        // Always 2, the two-byte encoding that every conversion produces.
        return 2;
    }
    
    @Override
    public final ByteBuffer getOutput() {
        final ByteBuffer outputBuffer = this.outputBuffer;
        // Clearing the field means each output buffer is returned at most once.
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        return outputBuffer;
    }
}

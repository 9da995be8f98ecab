/*
 * Changes speed, pitch and sample rate of PCM audio, handled as 16-bit samples, by passing it
 * through a SonicStream. configure records a proposed input and output format. flush makes them
 * active and builds a new stream when settings changed. queueInput feeds samples in, and getOutput
 * drains results into a reused direct buffer. Input byte and output counts, both reset by flush,
 * let scaleTimestamp map input times to output times.
 */
package app.core;

import com.google.android.gms.internal.ads.zznd;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Objects;

/** Processes {@link AudioProcessor} input to change pitch and speed. */
public final class PitchSpeedProcessor implements AudioProcessor {
  private float speed = 1;
  private float pitch = 1;
  /**
   * The configured formats stay apart from the active pair until flush copies them over.
   */
  private AudioFormat inputAudioFormat = AudioFormat.NOT_SET;
  private AudioFormat outputAudioFormat = AudioFormat.NOT_SET;
  private AudioFormat activeInputFormat = AudioFormat.NOT_SET;
  private AudioFormat activeOutputFormat = AudioFormat.NOT_SET;
  private ByteBuffer buffer = AudioProcessor.EMPTY_BUFFER;
  /**
   * shortBuffer is a view over buffer and must be re-derived whenever buffer is replaced.
   */
  private ShortBuffer shortBuffer = buffer.asShortBuffer();
  private ByteBuffer outputBuffer = AudioProcessor.EMPTY_BUFFER;
  private long inputBytes;
  private long outputFrames;
  private boolean pendingSettingsChange;
  private boolean inputEnded;
  private SonicStream sonicStream;
  /**
   * The value -1 means the output keeps the input sample rate.
   */
  private int sampleRateOverride = -1;

  /** Creates a new audio processor for pitch and speed adjustment. */
  public PitchSpeedProcessor() {}

  @Override
  public void reset() {
    speed = 1;
    pitch = 1;
    inputAudioFormat = AudioFormat.NOT_SET;
    outputAudioFormat = AudioFormat.NOT_SET;
    activeInputFormat = AudioFormat.NOT_SET;
    activeOutputFormat = AudioFormat.NOT_SET;
    buffer = AudioProcessor.EMPTY_BUFFER;
    shortBuffer = buffer.asShortBuffer();
    outputBuffer = AudioProcessor.EMPTY_BUFFER;
    sampleRateOverride = -1;
    pendingSettingsChange = false;
    sonicStream = null;
    inputBytes = 0;
    outputFrames = 0;
    inputEnded = false;
  }

  @Override
  public void queueInput(ByteBuffer inputBuffer) {
    // Empty buffers return before the null check, so they are accepted even with no stream.
    if (!inputBuffer.hasRemaining()) {
      return;
    }
    SonicStream sonicStream = this.sonicStream;
    // A stream exists only after flush ran while active, so non-empty input before that throws.
    Objects.requireNonNull(sonicStream);
    ShortBuffer inputShortBuffer = inputBuffer.asShortBuffer();
    int inputSize = inputBuffer.remaining();
    inputBytes += inputSize;
    sonicStream.queueInput(inputShortBuffer);
    // The short view reads without moving inputBuffer, so the position is advanced by hand to mark
    // all bytes consumed.
    inputBuffer.position(inputBuffer.position() + inputSize);
  }

  @Override
  public void queueEndOfStream() {
    SonicStream sonicStream = this.sonicStream;
    if (sonicStream != null) {
      sonicStream.queueEndOfStream();
    }
    inputEnded = true;
  }

  @Override
  public boolean isActive() {
    // Inactive until configured, because a sample rate of -1 means unset. Deviations under 0.0001
    // count as no change: pitch 1.00005 differs by 0.00005, so only a speed or rate change
    // activates.
    return outputAudioFormat.sampleRate != -1
        && (Math.abs(pitch - 1f) >= 0.0001f
            || Math.abs(speed - 1f) >= 0.0001f
            || outputAudioFormat.sampleRate != inputAudioFormat.sampleRate);
  }

  @Override
  public AudioFormat configure(AudioFormat inputAudioFormat) throws zznd {
    // Any encoding other than 2 is rejected with zznd.
    if (inputAudioFormat.encoding != 2) {
      throw new zznd(inputAudioFormat);
    }
    int sampleRateHz =
        sampleRateOverride == -1 ? inputAudioFormat.sampleRate : sampleRateOverride;
    this.inputAudioFormat = inputAudioFormat;
    outputAudioFormat =
        new AudioFormat(
            sampleRateHz, inputAudioFormat.channelCount, 2);
    // Forces the next flush to build a new SonicStream for the new format.
    pendingSettingsChange = true;
    return outputAudioFormat;
  }

  /**
   * Scale a timestamp from the input to the output due to pitch and/or speed changes in playout of
   * PCM audio.
   *
   * @param inputTimestamp Timestamp in the input.
   * @return Scaled timestamp for the output to remain in sync with input.
   */
  public long scaleTimestamp(long inputTimestamp) {
    // Under 1024 counted output, the timestamp is only multiplied by speed: speed 2 turns 1000
    // into 2000.
    if (outputFrames >= 1024) {
      // Consumed input is the total queued minus what the stream still holds.
      long inputFrames = inputBytes - sonicStream.getPendingInputBytes();
      if (activeOutputFormat.sampleRate == activeInputFormat.sampleRate) {
        return TimeUtil.scaleValue(inputTimestamp, inputFrames, outputFrames);
      } else {
        // With differing rates each count is multiplied by the other side's rate so both are in
        // one unit. At 44100 Hz in and 48000 Hz out, the arguments are inputFrames×48000 and
        // outputFrames×44100.
        return TimeUtil.scaleValue(
            inputTimestamp, inputFrames * activeOutputFormat.sampleRate, outputFrames * activeInputFormat.sampleRate);
      }
    } else {
      return (long) ((double) speed * inputTimestamp);
    }
  }

  /**
   * Sets the speedup factor.
   *
   * @param newSpeed The new speedup factor.
   */
  public void setSpeed(float newSpeed) {
    // Only a real change sets the flag, so repeating the same value causes no stream rebuild.
    if (speed != newSpeed) {
      speed = newSpeed;
      pendingSettingsChange = true;
    }
  }

  /**
   * Sets the pitch factor.
   *
   * @param newPitch The new pitch factor.
   */
  public void setPitch(float newPitch) {
    if (pitch != newPitch) {
      pitch = newPitch;
      pendingSettingsChange = true;
    }
  }

  @Override
  public ByteBuffer getOutput() {
    SonicStream sonicStream = this.sonicStream;
    if (sonicStream != null) {
      int outputSize = sonicStream.getOutputSize();
      if (outputSize > 0) {
        // The buffer grows only when too small, in native order. Otherwise it is cleared and
        // reused, so earlier output must be consumed first.
        if (buffer.capacity() < outputSize) {
          buffer = ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
          shortBuffer = buffer.asShortBuffer();
        } else {
          buffer.clear();
          shortBuffer.clear();
        }
        sonicStream.getOutput(shortBuffer);
        outputFrames += outputSize;
        // The limit set to outputSize bytes exposes only the data just written.
        buffer.limit(outputSize);
        outputBuffer = buffer;
      }
    }
    ByteBuffer outputBuffer = this.outputBuffer;
    // Each output is handed out once; the next call returns EMPTY_BUFFER unless the stream
    // produced more.
    this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
    return outputBuffer;
  }

  @Override
  public void flush() {
    // When inactive, the active formats and stream are left as they were.
    if (isActive()) {
      activeInputFormat = inputAudioFormat;
      activeOutputFormat = outputAudioFormat;
      if (pendingSettingsChange) {
        // A changed setting or format yields a new stream with the current pitch, speed and both
        // rates; otherwise the existing stream is flushed.
        sonicStream =
            new SonicStream(
                activeInputFormat.sampleRate, activeInputFormat.channelCount, pitch, speed, activeOutputFormat.sampleRate);
      } else {
        SonicStream sonicStream = this.sonicStream;
        if (sonicStream != null) {
          sonicStream.flush();
        }
      }
    }
    outputBuffer = AudioProcessor.EMPTY_BUFFER;
    // Counts restart so scaleTimestamp measures from this flush.
    inputBytes = 0;
    outputFrames = 0;
    inputEnded = false;
  }

  @Override
  public boolean isEnded() {
    // Ends once end of stream was queued and no output remains; without a stream, input end alone
    // suffices.
    return inputEnded && (sonicStream == null || sonicStream.getOutputSize() == 0);
  }
}

/*
 * Tracks audio playback position from AudioTrack.getTimestamp. The platform gives a 32-bit frame
 * counter, which is widened to 64 bits by counting how many times it has wrapped.
 */
package app.core;

import android.annotation.TargetApi;
import android.media.AudioTimestamp;
import android.media.AudioTrack;

@TargetApi(19)
final class TimestampV19Tracker extends AudioTimestampTracker {
    /**
     * Reused for every query; getTimestampNanos reads nanoTime from the last successful one.
     */
    private final AudioTimestamp audioTimestamp = new AudioTimestamp();
    private long extendedFramePosition;
    private long lastFramePosition;
    private long wrapCount;

    public TimestampV19Tracker() {
        super(null);
    }

    @Override
    public final long getFramePosition() {
        return this.extendedFramePosition;
    }

    @Override
    public final long getTimestampNanos() {
        return this.audioTimestamp.nanoTime;
    }

    /**
     * A new track restarts its frame counter, so the wrap count and both positions reset to zero.
     */
    @Override
    public final void setAudioTrack(AudioTrack track, boolean passthrough) {
        super.setAudioTrack(track, passthrough);
        this.wrapCount = 0L;
        this.lastFramePosition = 0L;
        this.extendedFramePosition = 0L;
    }

    /**
     * Example: last position 4294967000, new position 100. wrapCount goes to 1, and the extended
     * value is 100 + (1 << 32) = 4294967396.
     */
    @Override
    public final boolean updateTimestamp() {
        boolean updated = this.audioTrack.getTimestamp(this.audioTimestamp);
        if (updated) {
            long framePosition = this.audioTimestamp.framePosition;
            // A smaller position than before means the 32-bit counter wrapped.
            if (this.lastFramePosition > framePosition) {
                ++this.wrapCount;
            }

            this.lastFramePosition = framePosition;
            this.extendedFramePosition = framePosition + (this.wrapCount << 32);
        }

        // When getTimestamp fails, all stored positions keep their previous values.
        return updated;
    }
}

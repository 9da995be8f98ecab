/*
 * Single listener that merges the player, source, bandwidth and DRM listener interfaces and adds
 * renderer-side callbacks. These cover decoder and output setup, release and errors, format
 * changes, dropped frames, sink underruns and per-stream counters. setPlayer, updateQueue and
 * release handle binding and teardown.
 */
package app.core;

import android.os.Looper;

import java.util.List;

public interface MediaEventListener extends PlayerListener, SourceEventListener, BandwidthListener, DrmEventListener {

    /**
     * Position is in microseconds.
     */
    void onPositionAdvancing(long positionUs);

    void onFrameRendered(Object output, long renderTimeMs);

    void onTrackInitialized(TrackConfig config);

    void onDroppedFrames(int count, long elapsedMs);

    void onStreamEnabled(RendererCounters counters);

    void onSinkError(Exception exc);

    void onDecoderInitialized(String name, long initializedTimestampMs, long initializationDurationMs);

    void onDecoderReleased(String name);

    void setPlayer(PlaybackHost player, Looper looper);

    void onStreamDisabled(RendererCounters counters);

    void onTrackReleased(TrackConfig config);

    void onOutputEnabled(RendererCounters counters);

    void onOutputDecoderReleased(String name);

    void onOutputDisabled(RendererCounters counters);

    void onInputFormatChanged(TrackFormat format, ReuseEvaluation evaluation);

    void updateQueue(List periods, PeriodId currentPeriod);

    void release();

    void onFrameProcessingOffset(long totalOffsetUs, int frameCount);

    void onOutputFormatChanged(TrackFormat format, ReuseEvaluation evaluation);

    void onDecoderError(Exception exc);

    void onOutputError(Exception exc);

    void onSeekStarted();

    /**
     * Buffer size is followed by two durations in milliseconds.
     */
    void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onOutputDecoderInitialized(String name, long initializedTimestampMs, long initializationDurationMs);
}

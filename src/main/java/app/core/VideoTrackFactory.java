/*
 * Builds AdaptiveTrack instances with fixed tuning values and the default clock. Only the track
 * group, the selected track indices, the bandwidth meter and the listener vary from call to call.
 */
package app.core;

public final class VideoTrackFactory {
    private final ClockSource clock;

    public VideoTrackFactory() {
        // Every track made by this factory shares ClockSource.DEFAULT.
        this.clock = ClockSource.DEFAULT;
    }

    // Creates AdaptiveTrack.
    protected final AdaptiveTrack createTrack(TrackGroup2 track, int[] tracks, int length, BandwidthMeter bandwidthMeter, TrackListener listener) {
        return new AdaptiveTrack(
                track,
                tracks,
                0,
                bandwidthMeter,
                10000L,
                25000L,
                25000L,
                1279,
                719,
                0.7F,
                0.75F,
                listener,
                clock
        );
    }
}

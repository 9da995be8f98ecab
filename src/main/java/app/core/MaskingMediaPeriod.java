/*
 * Stands in for a media period that is created later. The real period comes from the source given
 * to setMediaSource when createPeriod runs. Most MediaPeriod calls are forwarded to that inner
 * period. The inner period's callbacks are passed on to the stored callback with this object as
 * the period. A pending initial seek, if one is set, replaces the prepare position when the inner
 * period is prepared, and it is used up by the first selectTracks at that position. setMediaSource
 * must come before createPeriod, and createPeriod before any forwarded call other than
 * continueLoading, isLoading, prepare and maybeThrowPrepareError.
 */
package app.core;

import java.io.IOException;

public final class MaskingMediaPeriod
    implements MediaPeriod, ResultCallback3
{
    private final BufferPool allocator;
    public final MediaPeriodId id;
    private MediaPeriod mediaPeriod;
    private MediaSource mediaSource;
    /**
     * Position given to the inner period's prepare, unless a pending initial seek replaces it.
     */
    private final long preparePositionUs;
    private ResultCallback3 callback;
    /**
     * Holds the value -9223372036854775807L when no initial seek is pending; the methods below
     * compare against that same value.
     */
    private long pendingInitialSeekUs;

    public MaskingMediaPeriod(MediaPeriodId paramMediaPeriodId, BufferPool paramBufferPool, long paramLong, byte[] paramArrayOfByte)
    {
        id = paramMediaPeriodId;
        allocator = paramBufferPool;
        preparePositionUs = paramLong;
        pendingInitialSeekUs = -9223372036854775807L;
    }

    /**
     * Returns the pending seek if one is set, otherwise the argument. Example: with 5_000_000
     * pending, any argument gives 5_000_000; with none pending, 0 gives 0.
     */
    private final long resolvePreparePosition(long paramLong)
    {
        long l = pendingInitialSeekUs;
        return (l != -9223372036854775807L) ? l : paramLong;
    }

    @Override
    public final void reevaluateBuffer(long paramLong)
    {
        // Dereferences mediaPeriod without a null check, so createPeriod must have run first.
        MediaPeriod localMediaPeriod = mediaPeriod;
        int i = Util.SDK_INT;
        localMediaPeriod.reevaluateBuffer(paramLong);
    }

    @Override
    public final boolean continueLoading(long paramLong)
    {
        MediaPeriod localMediaPeriod = mediaPeriod;
        // Returns false until the inner period exists.
        return (localMediaPeriod != null) && (localMediaPeriod.continueLoading(paramLong));
    }

    @Override
    public final void onPrepared(MediaPeriod paramMediaPeriod)
    {
        ResultCallback3 localResultCallback3 = callback;
        int i = Util.SDK_INT;
        // Passes this rather than the inner period, so the callback only ever sees the masking
        // period.
        localResultCallback3.onPrepared(this);
    }

    @Override
    public final long getNextLoadPositionUs()
    {
        MediaPeriod localMediaPeriod = mediaPeriod;
        int i = Util.SDK_INT;
        return localMediaPeriod.getNextLoadPositionUs();
    }

    @Override
    public final long seekToUs(long paramLong)
    {
        MediaPeriod localMediaPeriod = mediaPeriod;
        int i = Util.SDK_INT;
        return localMediaPeriod.seekToUs(paramLong);
    }

    @Override
    public final void discardBuffer(long paramLong, boolean paramBoolean)
    {
        MediaPeriod localMediaPeriod = mediaPeriod;
        int i = Util.SDK_INT;
        localMediaPeriod.discardBuffer(paramLong, paramBoolean);
    }

    @Override
    public final void prepare(ResultCallback3 paramResultCallback3, long paramLong)
    {
        // The callback is stored even without an inner period, so that createPeriod can prepare
        // the inner period later.
        callback = paramResultCallback3;
        MediaPeriod localMediaPeriod = mediaPeriod;
        if (localMediaPeriod != null)
            localMediaPeriod.prepare(this, resolvePreparePosition(preparePositionUs));
    }

    @Override
    public final boolean isLoading()
    {
        MediaPeriod localMediaPeriod = mediaPeriod;
        return (localMediaPeriod != null) && (localMediaPeriod.isLoading());
    }

    @Override
    public final long getAdjustedSeekPositionUs(long paramLong, SeekParameters paramSeekParameters)
    {
        MediaPeriod localMediaPeriod = mediaPeriod;
        int i = Util.SDK_INT;
        return localMediaPeriod.getAdjustedSeekPositionUs(paramLong, paramSeekParameters);
    }

    @Override
    public final void onContinueLoadingRequested(SequenceableLoader paramSequenceableLoader)
    {
        SequenceableLoaderCallback localSequenceableLoaderCallback = callback;
        int i = Util.SDK_INT;
        // As in onPrepared, the masking period is reported as the loader.
        localSequenceableLoaderCallback.onContinueLoadingRequested(this);
    }

    @Override
    public final long selectTracks(TrackSelection[] paramArrayOfTrackSelection, boolean[] paramArrayOfBoolean1, SampleStream[] paramArrayOfSampleStream, boolean[] paramArrayOfBoolean2, long paramLong)
    {
        long l = pendingInitialSeekUs;
        // The pending seek is used only if the caller still asks for the prepare position.
        // Example: prepare position 0 and 2_000_000 pending; selectTracks at 0 clears it and uses
        // 2_000_000, but selectTracks at 1_000_000 keeps it pending.
        if ((l != -9223372036854775807L) && (paramLong == preparePositionUs))
        {
            pendingInitialSeekUs = -9223372036854775807L;
            paramLong = l;
        }
        MediaPeriod localMediaPeriod = mediaPeriod;
        int i = Util.SDK_INT;
        return localMediaPeriod.selectTracks(paramArrayOfTrackSelection, paramArrayOfBoolean1, paramArrayOfSampleStream, paramArrayOfBoolean2, paramLong);
    }

    public final long getPendingInitialSeekPositionUs()
    {
        return pendingInitialSeekUs;
    }

    public final long getPreparePositionUs()
    {
        return preparePositionUs;
    }

    public final void createPeriod(MediaPeriodId paramMediaPeriodId)
    {
        // The inner period is created at the pending seek when one is set, otherwise at the
        // prepare position.
        long l = resolvePreparePosition(preparePositionUs);
        MediaSource localMediaSource = mediaSource;
        // getClass() forces a NullPointerException if no media source has been set.
        localMediaSource.getClass();
        mediaPeriod = localMediaSource.createPeriod(paramMediaPeriodId, allocator, l);
        // The inner period is prepared here only if prepare was already called; otherwise prepare
        // will do it.
        if (callback != null)
            mediaPeriod.prepare(this, l);
    }

    public final void setPendingInitialSeekPositionUs(long paramLong)
    {
        pendingInitialSeekUs = paramLong;
    }

    public final void releasePeriod()
    {
        MediaPeriod localMediaPeriod = mediaPeriod;
        // Nothing is released when no period was created.
        if (localMediaPeriod != null)
        {
            MediaSource localMediaSource = mediaSource;
            localMediaSource.getClass();
            localMediaSource.releasePeriod(localMediaPeriod);
        }
    }

    public final void setMediaSource(MediaSource paramMediaSource)
    {
        // A source may be set only while none is set yet.
        Assertions.checkState(mediaSource == null);
        mediaSource = paramMediaSource;
    }

    @Override
    public final long getBufferedPositionUs()
    {
        MediaPeriod localMediaPeriod = mediaPeriod;
        int i = Util.SDK_INT;
        return localMediaPeriod.getBufferedPositionUs();
    }

    @Override
    public final long readDiscontinuityUs()
    {
        MediaPeriod localMediaPeriod = mediaPeriod;
        int i = Util.SDK_INT;
        return localMediaPeriod.readDiscontinuityUs();
    }

    @Override
    public final TrackGroupArray getTrackGroups()
    {
        MediaPeriod localMediaPeriod = mediaPeriod;
        int i = Util.SDK_INT;
        return localMediaPeriod.getTrackGroups();
    }

    @Override
    public final void maybeThrowPrepareError()
        throws IOException
    {
        // Errors from the inner period take precedence. Without an inner period, errors from
        // refreshing the source's info are raised instead. With neither an inner period nor a
        // source, nothing is thrown.
        MediaPeriod localMediaPeriod = mediaPeriod;
        if (localMediaPeriod != null)
        {
            localMediaPeriod.maybeThrowPrepareError();
            return;
        }
        MediaSource localMediaSource = mediaSource;
        if (localMediaSource != null)
            localMediaSource.maybeThrowSourceInfoRefreshError();
    }
}

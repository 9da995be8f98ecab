/*
 * Declares what a media renderer exposes: enabling it with track formats, a sample stream and
 * position offsets, then start, render, stop and reset. It also allows swapping streams and
 * reports state, readiness and end of stream. Errors in enabling, rendering and state changes
 * surface as zzase, and stream read errors as IOException.
 */
package app.core;

import com.google.android.gms.internal.ads.zzase;

import java.io.IOException;

public interface MediaRenderer extends IndexedValueSetter {
   /**
    * positionUs and offsetUs are microsecond values, going by their Us suffix.
    */
   void enable(FormatHolder configuration, TrackFormat[] formats, SampleStream stream, long positionUs, boolean joining, long offsetUs) throws zzase;

   RendererLifecycle getCapabilities();

   int getState();

   int getTrackType();

   boolean hasReadStreamToEnd();

   boolean isReady();

   boolean isSourceReady();

   void maybeThrowStreamError() throws IOException;

   /**
    * Takes the current playback position and the elapsed real time, both in microseconds.
    */
   void render(long positionUs, long elapsedRealtimeUs) throws zzase;

   void replaceStream(TrackFormat[] formats, SampleStream stream, long offsetUs) throws zzase;

   void reset();

   void resetPosition(long positionUs) throws zzase;

   void start() throws zzase;

   void stop() throws zzase;

   boolean isEnded();

   SampleStream getStream();

   TimeSource getStreamTimeSource();

   /**
    * Marks the current stream as the final one.
    */
   void setCurrentStreamFinal();

   void setMode(int mode);
}

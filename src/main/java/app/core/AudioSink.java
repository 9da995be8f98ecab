/*
 * Declares an audio output sink. A caller configures it with a track format, a size and an output
 * channel map, then passes byte buffers with a time in microseconds and a count. The sink is
 * driven through play, pause and reset and can report its position and whether it has ended.
 * Setters cover session, volume, playback settings, attributes, listener and effects.
 */
package app.core;

import com.google.android.gms.internal.ads.zznr;
import com.google.android.gms.internal.ads.zzns;
import com.google.android.gms.internal.ads.zznv;

import java.nio.ByteBuffer;

public interface AudioSink {
    void configure(TrackFormat format, int size, int[] outputChannels) throws zznr;

    boolean supportsFormat(TrackFormat format);

    int getFormatSupport(TrackFormat format);

    long getPosition(boolean sourceEnded);

    /**
     * The boolean result and the two checked exceptions, zzns and zznv, are all the caller gets
     * back.
     */
    boolean handleBuffer(ByteBuffer byteBuffer, long timeUs, int count) throws zzns, zznv;

    void setSessionId(int sessionId);

    void setEnabled(boolean enabled);

    void setVolume(float volume);

    void setListener(SinkListener listener);

    void zzh();

    boolean isEnded();

    boolean hasPendingData();

    void zzi() throws zznv;

    void pause();

    void play();

    void reset();

    PlaybackSettings zzc();

    void setPlaybackSettings(PlaybackSettings settings);

    void zzj();

    void setAttributes(SinkAttributes attributes);

    void setLogSession(LogSessionWrapper session);

    void setEffect(EffectInfo effect);
}

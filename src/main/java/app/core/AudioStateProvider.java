/*
 * Gathers a snapshot of device and app audio state on a background executor and returns it as a
 * future. collect() submits one task that reads the call mode, music activity, speakerphone state,
 * ringer mode and stream volumes from the system AudioManager. It adds the app's own volume and
 * mute settings and packs everything into one AudioState. The current and maximum volume are read
 * only when a feature flag enables them.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;

public final class AudioStateProvider implements SignalSource {
    private final Context context;
    private final Executor2 executor;

    public AudioStateProvider(Executor2 executor, Context context) {
        this.executor = executor;
        this.context = context;
    }

    @Override
    public final SignalFuture collect() {
        return this.executor.submit(() -> {
            int currentVolume;
            int maxVolume;
            // "audio" is the string value of Context.AUDIO_SERVICE, so the cast to AudioManager
            // holds.
            AudioManager audioManager = (AudioManager) this.context.getSystemService("audio");
            int mode = audioManager.getMode();
            boolean isMusicActive = audioManager.isMusicActive();
            boolean isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
            int streamVolume = audioManager.getStreamVolume(3);
            // With the flag off, both volume fields are set to -1, so the snapshot carries -1 in
            // place of real levels.
            if (((Boolean) AdServiceRegistry.getInstance().getValue(AdFlags.AUDIO_VOLUME_ENABLED)).booleanValue()) {
                currentVolume = AdSdkTracing.getAudioHelper().getCurrentVolume(audioManager);
                maxVolume = audioManager.getStreamMaxVolume(3);
            } else {
                maxVolume = -1;
                currentVolume = -1;
            }
            int ringerMode = audioManager.getRingerMode();
            int streamVolume2 = audioManager.getStreamVolume(2);
            float appVolume = AdSdkTracing.getVolumeSettings().getVolume();
            boolean appMuted = AdSdkTracing.getVolumeSettings().isMuted();
            AudioState audioState = new AudioState(mode, isMusicActive, isSpeakerphoneOn, streamVolume, currentVolume, maxVolume, ringerMode, streamVolume2, appVolume, appMuted);
            return audioState;
        });
    }

    @Override
    public final int getSignalType() {
        return 13;
    }
}

/*
 * Turns the started, muted and volume settings plus the audio focus state into the volume to play
 * at. Each setter stores its value and re-evaluates focus: focus is requested when started,
 * unmuted and above zero volume, and abandoned otherwise, and the listener is notified after each
 * attempt.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusController implements AudioManager.OnAudioFocusChangeListener {
   private final AudioManager audioManager;
   private final ChangeListener listener;
   private float volume;
   private boolean focusGranted;
   private boolean started;
   private boolean muted;

   public AudioFocusController(Context context, ChangeListener listener) {
      // Starts at full volume, so start() alone is enough to request focus.
      this.volume = 1.0F;
      this.audioManager = (AudioManager) context.getSystemService("audio");
      this.listener = listener;
   }

   private final void updateFocus() {
      if (this.started && !this.muted && this.volume > 0.0F) {
         if (!this.focusGranted) {
            AudioManager manager = this.audioManager;
            if (manager != null) {
               // Only a result of 1, the granted result, marks focus as held. Without a manager,
               // focus stays unheld but the listener is still notified.
               this.focusGranted = manager.requestAudioFocus(this, 3, 2) == 1;
            }

            this.listener.onChanged();
         }
      } else if (this.focusGranted) {
         AudioManager manager = this.audioManager;
         if (manager != null) {
            // Focus stays marked as held when abandoning it failed.
            this.focusGranted = manager.abandonAudioFocus(this) == 0;
         }

         this.listener.onChanged();
      }
   }

   public final float getEffectiveVolume() {
      float effective;
      if (this.muted) {
         effective = 0.0F;
      } else {
         effective = this.volume;
      }

      // Missing focus overrides everything: volume 0.8 unmuted gives 0.8 with focus held and 0.0
      // without.
      if (!this.focusGranted) {
         effective = 0.0F;
      }

      return effective;
   }

   public final void start() {
      this.started = true;
      this.updateFocus();
   }

   public final void stop() {
      this.started = false;
      this.updateFocus();
   }

   public final void setMuted(boolean muted) {
      this.muted = muted;
      this.updateFocus();
   }

   public final void setVolume(float volume) {
      this.volume = volume;
      this.updateFocus();
   }

   @Override
   public final void onAudioFocusChange(int focusChange) {
      // Focus gains are positive and losses negative, so any loss drops the effective volume to
      // zero until a gain arrives.
      this.focusGranted = focusChange > 0;
      this.listener.onChanged();
   }
}

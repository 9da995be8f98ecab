/*
 * Passes audio sink callbacks on to the renderer it was built for. Errors are logged and then
 * forwarded to that renderer's event dispatcher, and wakeups go to its wakeup listener.
 */
package $;

final class AudioSinkErrorListener implements AudioSinkListener {
    final AdAudioRenderer renderer;

    AudioSinkErrorListener(AdAudioRenderer renderer, RendererAccess access) {
        this.renderer = renderer;
    }

    @Override
    public final void onAudioSinkError(Exception exc) {
        AdLog.error("MediaCodecAudioRenderer", "Audio sink error", exc);
        AdAudioRenderer.getEventDispatcher(this.renderer).audioSinkError(exc);
    }

    @Override
    public final void onWakeup() {
        AdAudioRenderer renderer = this.renderer;
        // A renderer may have no wakeup listener, and in that case the wakeup is simply dropped.
        if (AdAudioRenderer.getWakeupListener(renderer) != null) {
            AdAudioRenderer.getWakeupListener(renderer).onWakeup();
        }
    }
}

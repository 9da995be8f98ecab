/*
 * Schedules an idle timeout as message 1 on a handler bound to the owning IdleService's main
 * looper, tagged with IdleService's message token, and IdleTimerCallback handles the message when
 * it arrives. Every method first removes pending messages with that tag, so this timer keeps at
 * most one queued.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

final class IdleTimer implements IdleScheduler
{
    final IdleService owner;
    private final Handler handler;
    
    IdleTimer(final IdleService owner, final AccessMarker marker) {
        this.owner = owner;
        this.handler = new CallbackHandler(IdleService.getContext(owner).getMainLooper(), new IdleTimerCallback(this));
    }
    
    private final Message createMessage() {
        return this.handler.obtainMessage(1, IdleService.getMessageToken());
    }
    
    // The delay is always 30 minutes; the argument is ignored.
    @Override
    public final void scheduleTimeout(final long delay) {
        // Removing before sending replaces an earlier pending timeout instead of queueing a second
        // one.
        this.handler.removeMessages(1, IdleService.getMessageToken());
        this.handler.sendMessageDelayed(this.createMessage(), 1800000L);
    }
    
    @Override
    public final void cancelTimeout() {
        this.handler.removeMessages(1, IdleService.getMessageToken());
    }
    
    @Override
    public final void timeoutNow() {
        this.handler.removeMessages(1, IdleService.getMessageToken());
        // Sent with no delay, so the callback runs as soon as the main looper reaches it.
        this.handler.sendMessage(this.createMessage());
    }
}

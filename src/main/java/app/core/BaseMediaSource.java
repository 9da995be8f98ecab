package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class BaseMediaSource implements MediaSource
{
    private final ArrayList mediaSourceCallers;

    private final HashSet enabledCallers;

    private final SourceEventDispatcher eventDispatcher;

    private final DrmEventDispatcher drmEventDispatcher;

    private Looper looper;

    private Timeline timeline;

    private LogSessionWrapper logSessionWrapper;

    public BaseMediaSource() {
        mediaSourceCallers = new ArrayList(1);
        enabledCallers= new HashSet(1);
        eventDispatcher = new SourceEventDispatcher();
        drmEventDispatcher = new DrmEventDispatcher();
    }

    @Override
    public final void addEventListener(Handler handler, SourceEventListener listener)
    {
        // getClass() acts as a null check, so a null listener fails here rather than at dispatch.
        listener.getClass();
        eventDispatcher.addListener(handler, listener);
    }

    @Override
    public final void removeEventListener(SourceEventListener listener)
    {
        eventDispatcher.removeListener(listener);
    }

    @Override
    public final void addDrmEventListener(Handler handler, DrmEventListener listener)
    {
        listener.getClass();
        drmEventDispatcher.addListener(handler, listener);
    }

    @Override
    public final void removeDrmEventListener(DrmEventListener listener)
    {
        drmEventDispatcher.removeListener(listener);
    }

    /**
     * Starts source preparation, see {@link #prepareSource(SourceCaller,
     * TransferListener, LogSessionWrapper)}.
     *
     * @param transferListener The transfer listener which should be informed of any data
     *     transfers.
     */
    protected abstract void prepareSourceInternal(TransferListener transferListener);

    protected final boolean hasEnabledCallers() {
        return !enabledCallers.isEmpty();
    }

    /** Called whenever the first media source caller is enabled. */
    protected void onEnabled() {}

    /** Called whenever the last media source caller is disabled. */
    protected void onDisabled() {}

    /**
     * Releases the source once the last caller has been released.
     */
    protected abstract void releaseSourceInternal();

    /**
     * Returns information about the high level log session associated with the media source.
     *
     * @return High level log session.
     */
    protected final LogSessionWrapper getLogSessionWrapper() {
        Assertions.checkNotNull(logSessionWrapper);
        return logSessionWrapper;
    }

    protected final DrmEventDispatcher createDrmEventDispatcher(
            int windowIndex, PeriodId mediaPeriodId) {
        return drmEventDispatcher.withParameters(windowIndex, mediaPeriodId);
    }

    // Methods to be called by subclasses.

    /**
     * Creates an event dispatcher that dispatches events with the specified media period id to
     * all listeners added with {@link #addDrmEventListener(Handler, DrmEventListener)}.
     */
    protected final DrmEventDispatcher createDrmEventDispatcher(PeriodId mediaPeriodId) {
        return createDrmEventDispatcher(0, mediaPeriodId);
    }

    /**
     * Creates an event dispatcher for the given window index and media period; the time offset
     * is not used.
     */
    protected final SourceEventDispatcher createEventDispatcher(int flag, PeriodId mediaPeriodId, long mediaTimeOffsetUs)
    {
        // The offset argument is ignored; dispatchers always get 0.
        return eventDispatcher.withParameters(flag, mediaPeriodId, 0L);
    }

    /**
     * Creates an event dispatcher for window index 0 and the given media period that dispatches to
     * all listeners added with {@link #addEventListener(Handler, SourceEventListener)}.
     */
    protected final SourceEventDispatcher createEventDispatcher(PeriodId mediaPeriodId) {
        return createEventDispatcher(0, mediaPeriodId, 0L);
    }

    @Override
    public final boolean isSingleWindow() {
        // This source always reports a single window.
        return true;
    }

    @Override
    public final void enableCaller(SourceCaller caller) {
        // Requires a prior prepareSource, because a null looper throws NullPointerException here.
        looper.getClass();
        // onEnabled fires only when the set goes from empty to non-empty. Re-enabling an enabled
        // caller does nothing more.
        boolean wasEmpty = enabledCallers.isEmpty();
        enabledCallers.add(caller);
        if (wasEmpty) {
            onEnabled();
        }
    }

    @Override
    public final void disableCaller(SourceCaller caller) {
        // onDisabled fires only when the last enabled caller is removed. Removing a caller from an
        // empty set does nothing.
        boolean wasEmpty = enabledCallers.isEmpty();
        enabledCallers.remove(caller);
        if (!wasEmpty && enabledCallers.isEmpty()) {
            onDisabled();
        }
    }

    @Override
    public final Timeline getInitialTimeline() {
        // There is no initial timeline, so callers wait for refreshSourceInfo.
        return null;
    }

    @Override
    public final void prepareSource(SourceCaller caller, TransferListener mediaTransferListener, LogSessionWrapper logSessionWrapper) {
        Looper looper = Looper.myLooper();
        // Every caller must prepare on the looper captured by the first prepare.
        Assertions.checkArgument(this.looper == null || this.looper == looper);
        // The latest prepare's log session replaces any earlier one.
        this.logSessionWrapper = logSessionWrapper;
        Timeline timeline = this.timeline;
        // The list allows duplicates. A caller prepared twice needs two releases, because remove
        // drops only one occurrence.
        mediaSourceCallers.add(caller);
        // The first caller starts preparation and is enabled without onEnabled firing. Later
        // callers get the timeline at once if one exists. Otherwise they wait for
        // refreshSourceInfo without being enabled.
        if (this.looper == null) {
            this.looper = looper;
            enabledCallers.add(caller);
            prepareSourceInternal(mediaTransferListener);
        } else if (timeline != null) {
            enableCaller(caller);
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }

    @Override
    public final void releaseSource(SourceCaller caller) {
        mediaSourceCallers.remove(caller);
        // The last release resets all state, so the source can be prepared again, possibly on
        // another looper. Earlier releases only disable the caller.
        if (mediaSourceCallers.isEmpty()) {
            looper = null;
            timeline = null;
            logSessionWrapper = null;
            enabledCallers.clear();
            releaseSourceInternal();
        } else {
            disableCaller(caller);
        }
    }

    protected final void refreshSourceInfo(Timeline timeline) {
        this.timeline = timeline;
        // Notifies every prepared caller, including disabled ones.
        List callers = mediaSourceCallers;
        int size = callers.size();
        for (int i = 0; i < size; i++) {
            ((SourceCaller) callers.get(i)).onSourceInfoRefreshed(this, timeline);
        }
    }
}

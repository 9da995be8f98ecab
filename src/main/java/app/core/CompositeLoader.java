/*
 * Prepares several child sources together and reports one refresh to its own listener once every
 * child has reported. Children report through onChildResult; the last child to report triggers
 * onSourceInfoRefreshed with the timeline recorded from child 0. Periods are created and released
 * index by index, so the i-th child period always goes back to the i-th child. prepare must run
 * first, since it stores the listener that onChildResult calls.
 */
package app.core;

import com.google.android.gms.internal.ads.zzayd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Combines several {@link LoaderSource} instances into one.
 */
public final class CompositeLoader implements LoaderSource {

    /**
     * Children that have not yet reported; the refresh fires when this empties.
     */
    private final ArrayList remaining;
    private final LoaderSource[] loaders;
    private final PeriodInfo window;
    private SourceListener callback;
    /**
     * Starts at -1 and becomes 1 on the first child result.
     */
    private int state;
    /**
     * Once set, later child results are ignored and maybeThrowError throws it.
     */
    private zzayd pendingError;
    private SourceTimeline lastResult;

    /**
     * @param loaders The {@link LoaderSource} instances that will be prepared.
     */
    public CompositeLoader(LoaderSource... loaders) {
        this.loaders = loaders;
        remaining = new ArrayList<>(Arrays.asList(loaders));
        window = new PeriodInfo();
        state = -1;
    }

    static void onChildResult(CompositeLoader loader, int i, SourceTimeline result, Object obj) {
        if (loader.pendingError == null) {
            // Runs once, loading period 0 of the child's timeline into the shared window.
            for (int i2 = 0; i2 <= 0; i2++) {
                result.getPeriod(i2, loader.window, false);
            }
            int i3 = loader.state;
            zzayd error;
            if (i3 == -1) {
                loader.state = 1;
                error = null;
            } else if (i3 != 1) {
                error = new zzayd(1);
            } else {
                error = null;
            }
            loader.pendingError = error;
        }
        if (loader.pendingError == null) {
            // Removing a child that already reported changes nothing, but an empty list then
            // triggers the refresh again. Example with three children reporting 2, 0, 1: the
            // refresh follows the third report and carries child 0's timeline.
            loader.remaining.remove(loader.loaders[i]);
            if (i == 0) {
                loader.lastResult = result;
            }
            if (loader.remaining.isEmpty()) {
                loader.callback.onSourceInfoRefreshed(loader.lastResult, null);
            }
        }
    }

    @Override
    public final LoadPeriod createPeriod(int i, BufferAllocator allocator) {
        int length1 = loaders.length;
        LoadPeriod[] periods = new LoadPeriod[length1];
        for (int i2 = 0; i2 < length1; i2++) {
            periods[i2] = loaders[i2].createPeriod(i, allocator);
        }
        // The composite keeps the child periods in loader order, which releasePeriod relies on.
        return new CompositePeriod(periods);
    }

    @Override
    public final void releasePeriod(LoadPeriod period) {
        CompositePeriod compositePeriod = (CompositePeriod) period;
        int i = 0;
        while (true) {
            LoaderSource[] sources = loaders;
            if (i < sources.length) {
                sources[i].releasePeriod(compositePeriod.periods[i]);
                ++i;
            } else {
                return;
            }
        }
    }

    @Override
    public final void release() {
        for (LoaderSource source : loaders) {
            source.release();
        }
    }

    @Override
    public final void maybeThrowError() throws IOException {
        zzayd error = pendingError;
        if (error != null) {
            // A recorded error takes precedence over any error the children would raise.
            throw error;
        }
        for (LoaderSource source : loaders) {
            source.maybeThrowError();
        }
    }

    @Override
    public final void prepare(PlayerHandle player, boolean z, SourceListener listener) {
        // Stored before any child is prepared, because a child may report during its own prepare
        // call and onChildResult dereferences this field.
        callback = listener;
        int i = 0;
        while (true) {
            LoaderSource[] sources = loaders;
            if (i < sources.length) {
                // Each child gets a ChildListener carrying its index, and false rather than the
                // caller's flag.
                sources[i].prepare(player, false, new ChildListener(this, i));
                i++;
            } else {
                return;
            }
        }
    }
}

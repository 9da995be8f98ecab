/*
 * Callable that wraps the source's state field in a new Snapshot on each call, reading the state
 * when call runs, not when the callable is built.
 */
package $;

import java.util.concurrent.Callable;

public final class SnapshotCallable implements Callable {
    public final SnapshotSource source;

    public SnapshotCallable(SnapshotSource source) {
        this.source = source;
    }

    @Override
    public final Object call() {
        return new Snapshot(this.source.state);
    }
}

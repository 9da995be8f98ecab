/*
 * Supplies Collections.emptySet() on each call after a non-null check, so callers get an immutable
 * set that rejects additions.
 */
package app.core;

import java.util.Collections;
import java.util.Set;

public final class EmptySetSupplier implements InstanceProvider {
    private final AudienceSink sink;

    public EmptySetSupplier(AudienceSink audienceSink) {
        this.sink = audienceSink;
    }

    @Override
    public final Object provide() {
        Set emptySet = Collections.emptySet();
        NullChecks.checkNotNull(emptySet);
        return emptySet;
    }
}

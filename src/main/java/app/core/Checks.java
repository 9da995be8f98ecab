package app.core;

import dagger.internal.Preconditions;

/**
 * The object graph's argument checks (dagger's Preconditions).
 */
public final class Checks {

    private Checks() {
    }

    /** The reference, or a NullPointerException when it is null. */
    public static <T> T notNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    /** A provides method must not return null. */
    public static <T> T checkNotNullFromProvides(T reference) {
        return Preconditions.checkNotNullFromProvides(reference);
    }

    /** A builder's required module must have been set before build(). */
    public static <T> void requireSet(T requirement, Class<T> type) {
        Preconditions.checkBuilderRequirement(requirement, type);
    }
}

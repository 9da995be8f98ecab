/*
 * Fills defaults into a resolve call according to mask bits, then passes the call to the builder.
 * Bit 1 nulls the resolver, 2 uses the default options, 4 the default match and 8 the default
 * policy; mask 6 keeps the resolver and policy. A non-null marker throws.
 */
package app.core;

/**
 * Applies the default arguments of Resolver.Builder#resolve.
 */
public final class ResolveDefaults {
    public static Resolved resolve(Resolver.Builder builder, Resolver resolver, ResolveOptions resolveOptions, int match, int policy, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: resolve-DPcqOEQ");
        }
        if ((mask & 1) != 0) {
            resolver = null;
        }
        if ((mask & 2) != 0) {
            resolveOptions = ResolveOptions.Companion.getDefault();
        }
        if ((mask & 4) != 0) {
            match = Flags.Companion.getDefault();
        }
        if ((mask & 8) != 0) {
            policy = Mode.Companion.getDefault();
        }
        return builder.resolve(resolver, resolveOptions, match, policy);
    }
}

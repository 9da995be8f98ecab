/*
 * Each get call builds an executor through Environment.newExecutor(2), wraps it with AsyncResults
 * and rejects a null result. create returns whatever SharedProvider.create gives.
 */
package app.core;

public final class TaskProvider implements Provider2 {
    public static TaskProvider create() {
        return SharedProvider.create();
    }

    @Override
    public final Object get() {
        return Preconditions2.checkNotNull(
                AsyncResults.of(
                        Environment.getInstance().newExecutor(2)
                )
        );
    }
}

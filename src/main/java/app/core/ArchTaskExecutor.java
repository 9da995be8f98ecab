/*
 * Provides one lazily created, process-wide task executor that forwards background work,
 * main-thread posting and the main-thread check to a delegate, which starts as a
 * DefaultTaskExecutor. Two static Executor adapters route each execute call through getInstance,
 * so callers can hold them before the singleton exists, and the first use of either one creates
 * it.
 */
package app.core;

import java.util.concurrent.Executor;

/**
 * Global app wide {@link TaskExecutor}.
 */
public class ArchTaskExecutor extends TaskExecutor {

    /**
     * Volatile so that a thread reading it on the unlocked fast path in getInstance sees a fully
     * constructed object.
     */
    private static volatile ArchTaskExecutor instance;

    private final TaskExecutor defaultTaskExecutor;
    /**
     * Every override below forwards to this field, so it decides where all work actually runs.
     */
    private TaskExecutor delegate;

    private ArchTaskExecutor() {
        defaultTaskExecutor = new DefaultTaskExecutor();
        delegate = defaultTaskExecutor;
    }

    /**
     * Each execute call goes to postToMainThread, which resolves the singleton at call time.
     */
    private static final Executor mainThreadExecutor =
            new Executor() {
                @Override
                public void execute(Runnable command) {
                    postToMainThread(command);
                }
            };

    /**
     * Returns a disk IO {@link Executor}.
     *
     * @return An {@link Executor} intended for disk IO work.
     */
    public static Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }

    /**
     * Same pattern as the main-thread adapter, but each command goes to runInBackground on the
     * singleton.
     */
    private static final Executor diskIoExecutor =
            new Executor() {
                @Override
                public void execute(Runnable command) {
                    executeOnDiskIo(command);
                }
            };

    /**
     * Returns the singleton {@link ArchTaskExecutor}.
     *
     * @return The singleton {@link ArchTaskExecutor}.
     */
    public static ArchTaskExecutor getInstance() {
        // Fast path without locking once the instance exists; the locked block checks again so two
        // racing first calls still create only one instance.
        if (instance != null) {
            return instance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
        }
        return instance;
    }

    private static void postToMainThread(Runnable runnable) {
        getInstance().runOnMainThread(runnable);
    }

    private static void executeOnDiskIo(Runnable runnable) {
        getInstance().runInBackground(runnable);
    }

    @Override
    public void runInBackground(Runnable runnable) {
        delegate.runInBackground(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        delegate.runOnMainThread(runnable);
    }
}

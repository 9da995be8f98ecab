/*
 * Lifecycle contract for a startable, disposable unit of work that reports its state.
 */
package app.core;

public interface Task {
    void clear();

    void dispose();

    boolean isDisposed();

    boolean isEquivalentTo(Task other);

    boolean isFinished();

    boolean isRunning();

    boolean isStarted();

    void start();
}

/*
 * Task that can be prepared, checked for readiness and executed, and execute may fail with I/O or
 * interruption errors.
 */
package app.core;

import java.io.IOException;

public interface StepTask {
    boolean isReady();

    void execute() throws IOException, InterruptedException;

    void prepare();
}

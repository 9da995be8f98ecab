/*
 * Factory for ExecutorServices built on a given ThreadFactory; one overload also takes a
 * concurrency level.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
    ExecutorService newExecutor(ThreadFactory threadFactory, int queue);
    ExecutorService newExecutor(int concurrency, ThreadFactory threadFactory, int pool_size);
}

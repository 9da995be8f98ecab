/*
 * Applies optional hook functions to schedulers as they are created or wrapped. Each public entry
 * point rejects null input, then runs the hook if one is set or falls back to the plain value.
 * Throwables raised along the way go through ExceptionHelper.wrapOrThrow.
 */
package app.core;

import java.util.concurrent.Callable;

public final class SchedulerHooks {

    private static volatile ResponseMapper<Callable<Scheduler>, Scheduler> initHandler;
    private static volatile ResponseMapper<Scheduler, Scheduler> schedulerHandler;

    static <T, R> R applyHandler(ResponseMapper<T, R> t, T inputValue) {
        try {
            return t.apply(inputValue);
        } catch (Throwable th) {
            throw ExceptionHelper.wrapOrThrow(th);
        }
    }

    static Scheduler applyInit(ResponseMapper<Callable<Scheduler>, Scheduler> t, Callable<Scheduler> callable) {
        Scheduler sc = (Scheduler) applyHandler(t, callable);
        // A hook that yields null is rejected in the same way as a callable that returns null.
        if (sc == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return sc;
    }

    static Scheduler callScheduler(Callable<Scheduler> callable) {
        try {
            Scheduler sc = (Scheduler) callable.call();
            if (sc == null) {
                // This NullPointerException is thrown inside the try, so it also passes through
                // wrapOrThrow before leaving.
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return sc;
        } catch (Throwable th) {
            throw ExceptionHelper.wrapOrThrow(th);
        }
    }

    public static Scheduler initialize(Callable<Scheduler> schedulerCallable) {
        if (schedulerCallable == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The volatile field is read once into a local. The null check and the call then use the
        // same hook even if the field changes at the same time.
        ResponseMapper<Callable<Scheduler>, Scheduler> f = initHandler;
        if (f == null) {
            return callScheduler(schedulerCallable);
        }
        return applyInit(f, schedulerCallable);
    }

    public static Scheduler wrapScheduler(Scheduler scheduler) {
      if (scheduler == null) {
          throw new NullPointerException("scheduler == null");
      }
      ResponseMapper<Scheduler, Scheduler> f = schedulerHandler;
      if (f == null) {
          return scheduler;
      }
      return (Scheduler) applyHandler(f, scheduler);
    }
}

/*
 * Three-state result type: the shared SUCCESS and IN_PROGRESS singletons, and a Failure created
 * for each throwable.
 */
package app.core;

import android.annotation.SuppressLint;

public interface Outcome {
    @SuppressLint("SyntheticAccessor")
    Result2.Success SUCCESS = new Result2.Success();
    @SuppressLint("SyntheticAccessor")
    Result2.InProgress IN_PROGRESS = new Result2.InProgress();

    /**
     * The package-private constructor means only classes in this package can extend it.
     */
    abstract class Result2 {
        Result2() {
        }

        public static final class Failure extends Result2 {
            private final Throwable throwable;

            public Failure(Throwable throwable) {
                this.throwable = throwable;
            }

            public Throwable getThrowable() {
                return throwable;
            }

            /**
             * Calls getMessage on the stored throwable, so a Failure must not be built with null
             * for printing to work.
             */
            @Override
            public String toString() {
                return String.format("FAILURE (%s)", throwable.getMessage());
            }
        }

        public static final class InProgress extends Result2 {
            @Override
            public String toString() {
                return "IN_PROGRESS";
            }

            /**
             * The private constructors leave the interface constants as the only instances, so
             * identity comparison with them works.
             */
            private InProgress() {
            }
        }

        public static final class Success extends Result2 {
            @Override
            public String toString() {
                return "SUCCESS";
            }

            private Success() {
            }
        }
    }
}

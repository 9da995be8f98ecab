/*
 * Measures elapsed time from a TickSource and formats it in a unit chosen by its size. start()
 * records the current tick and marks the watch running. While running, the elapsed time is the
 * tick distance since start plus the stored elapsed total; otherwise it is the stored total alone.
 * toString() reads that value as nanoseconds.
 */
package app.core;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class Stopwatch {
    private boolean running;
    private long elapsed;
    private long startTick;
    private final TickSource ticker;

    Stopwatch() {
        super();
        this.ticker = TickSource.getDefault();
    }

    private static String suffix(TimeUnit unit) {
        switch(unit) {
            case NANOSECONDS: {
                return "ns";
            }
            case MICROSECONDS: {
                // The Greek letter mu followed by s.
                return "\u03bcs";
            }
            case MILLISECONDS: {
                return "ms";
            }
            case SECONDS: {
                return "s";
            }
            case MINUTES: {
                return "min";
            }
            case HOURS: {
                return "h";
            }
            case DAYS: {
                return "d";
            }
            default: {
                throw new AssertionError();
            }
        }
    }

    // Picks the largest unit in which the duration is at least one.
    private static TimeUnit chooseUnit(long nanos) {
        if(TimeUnit.DAYS.convert(nanos, TimeUnit.NANOSECONDS) > 0L) {
            return TimeUnit.DAYS;
        }
        if(TimeUnit.HOURS.convert(nanos, TimeUnit.NANOSECONDS) > 0L) {
            return TimeUnit.HOURS;
        }
        if(TimeUnit.MINUTES.convert(nanos, TimeUnit.NANOSECONDS) > 0L) {
            return TimeUnit.MINUTES;
        }
        if(TimeUnit.SECONDS.convert(nanos, TimeUnit.NANOSECONDS) > 0L) {
            return TimeUnit.SECONDS;
        }
        if(TimeUnit.MILLISECONDS.convert(nanos, TimeUnit.NANOSECONDS) > 0L) {
            return TimeUnit.MILLISECONDS;
        }
        if(TimeUnit.MICROSECONDS.convert(nanos, TimeUnit.NANOSECONDS) > 0L) {
            return TimeUnit.MICROSECONDS;
        }
        return TimeUnit.NANOSECONDS;
    }

    private long elapsedNanos() {
        return this.running ? this.ticker.read() - this.startTick + this.elapsed : this.elapsed;
    }

    public static Stopwatch create() {
        return new Stopwatch();
    }

    public Stopwatch start() {
        // Calling start() on a watch that is already running fails this check with the given
        // message, so starts cannot nest.
        Checks.checkState(!this.running, "This stopwatch is already running.");
        this.running = true;
        this.startTick = this.ticker.read();
        return this;
    }

    @Override  // java.lang.Object
    public String toString() {
        long nanos = this.elapsedNanos();
        TimeUnit unit = Stopwatch.chooseUnit(nanos);
        // Divides by the number of nanoseconds in one unit. For example, 1,500,000 ns picks
        // MILLISECONDS (0 whole seconds but 1 whole millisecond) and gives 1.5, which prints with
        // four significant digits as 1.500 ms; zero prints as 0.000 ns.
        double value = ((double)nanos) / ((double)TimeUnit.NANOSECONDS.convert(1, unit));
        return String.format(Locale.ROOT, "%.4g %s", Double.valueOf(value), Stopwatch.suffix(unit));
    }
}

/*
 * Declares a timed source with a duration and a range pair looked up for a given time.
 */
package app.core;

public interface TimedSource {

    boolean zzh();

    long getDuration();

    RangePair getRange(long time);
}

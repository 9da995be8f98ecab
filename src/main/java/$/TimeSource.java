/*
 * Clock abstraction that gives the current time and lets its ClockParameters be read and replaced.
 */
package $;

public interface TimeSource {

  ClockParameters getParameters();

  long getTime();

  ClockParameters setParameters(ClockParameters parameters);
}

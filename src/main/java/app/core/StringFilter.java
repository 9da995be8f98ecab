package app.core;

public interface StringFilter {
  /**
   * Returns true when the text is accepted.
   */
  boolean accept(String text);
}

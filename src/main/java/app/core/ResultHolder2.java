/*
 * Wraps a single FormData value set at construction and returned by getField.
 */
package app.core;

public class ResultHolder2 {

  final FormData field;

  public ResultHolder2(FormData field) {
    this.field = field;
  }

  public FormData getField() {
    return field;
  }
}

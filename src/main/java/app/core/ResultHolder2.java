package app.core;

/**
 * Holds one form field, fixed at construction.
 */
public class ResultHolder2 {

  final FormField field;

  public ResultHolder2(FormField field) {
    this.field = field;
  }

  public FormField getField() {
    return field;
  }
}

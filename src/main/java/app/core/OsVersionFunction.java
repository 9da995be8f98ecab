/*
 * An expression function that takes no arguments and returns the device's Android release string
 * as a StringValue.
 */
package app.core;

import android.os.Build;

public final class OsVersionFunction implements Function {

  @Override
  public final Value2 call(EvalContext context, Value2... values) {
    Preconditions.checkArgument(values != null);
    Preconditions.checkArgument(values.length == 0);
    return new StringValue(Build.VERSION.RELEASE);
  }
}

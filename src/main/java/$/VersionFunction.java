/*
 * Script function with no arguments that returns "5.06-" followed by the device SDK level; on SDK
 * 33, for example, it returns "5.06-33".
 */
package $;

import android.os.Build;

public final class VersionFunction implements Function {
    @Override
    public final Value invoke(EvalContext evalContext, Value... args) {
        ArgChecks.checkArgument(args != null);
        // Passing any argument fails this check.
        ArgChecks.checkArgument(args.length == 0);

        int sdkInt = Build.VERSION.SDK_INT;
        StringBuilder builder = new StringBuilder();
        builder.append("5.06");
        builder.append("-");
        builder.append(sdkInt);

        return new StringValue(builder.toString());
    }
}

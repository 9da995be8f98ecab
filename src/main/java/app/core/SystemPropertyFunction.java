/*
 * Function that reads a system property by name. The name is the first argument, resolved against
 * the evaluation context and turned into a string. With no argument, or an UNDEFINED first
 * argument, the lookup receives a null name. A missing property yields UNDEFINED.
 */
package app.core;

import android.content.Context;

public final class SystemPropertyFunction implements Function {
    private final Context context;

    public SystemPropertyFunction(Context context) {
        this.context = ArgumentChecks.checkNotNull(context);
    }

    @Override // app.core.Function
    public final Value2 evaluate(EvalContext context, Value2... receivedArguments) {
        // A null argument array is rejected, but an empty one is allowed.
        ArgumentChecks.checkArgument(receivedArguments != null);
        int len = receivedArguments.length;
        String str = null;
        if (len > 0) {
            Value2 arg = receivedArguments[0];
            if (arg != ValueConstants.UNDEFINED) {
                str = Arrays2.asString(ArgumentResolver.resolve(context, arg));
            }
        }
        // this.context is the Android Context. The parameter of the same name is the evaluation
        // context, used only to resolve the argument.
        String system_property = SystemInfo.getProperty(this.context, str);
        return system_property != null ? new StringValue(system_property) : ValueConstants.UNDEFINED;
    }
}

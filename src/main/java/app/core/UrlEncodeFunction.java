/*
 * Function that turns its first argument, or the undefined value when no argument is given, into a
 * string and returns the result of UrlCodec.encode on that string as a StringValue.
 */
package app.core;

import java.io.UnsupportedEncodingException;

public final class UrlEncodeFunction extends BaseFunction {
    @Override
    protected final Value2 evaluate(EvalContext context, Value2... args) {
        Preconditions.checkArgument(true);
        String input = Arrays2.asString(args.length > 0 ? Preconditions.checkNotNull(args[0]) : ValueConstants.UNDEFINED);
        try {
            return new StringValue(UrlCodec.encode(input, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.!~*\'()"));
        }
        catch(UnsupportedEncodingException e) {
            // An UnsupportedEncodingException yields the undefined value instead of an error.
            return ValueConstants.UNDEFINED;
        }
    }
}

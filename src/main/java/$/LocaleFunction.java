/*
 * Script function that takes no arguments and returns the default locale's language code in lower
 * case, or an empty string when no locale or language is available.
 */
package $;

import java.util.Locale;

public final class LocaleFunction implements Function {
    @Override
    public final Value invoke(EvalContext evalContext, Value... args) {
        ArgChecks.checkArgument(args != null);
        // Any argument at all fails this check.
        ArgChecks.checkArgument(args.length == 0);
        Locale locale = Locale.getDefault();
        if (locale == null) {
            return new StringValue("");
        }
        String language = locale.getLanguage();
        if (language == null) {
            return new StringValue("");
        }
        return new StringValue(language.toLowerCase());
    }
}

/*
 * Lenient %s formatter. Each argument is first turned into a string: null becomes "null", and a
 * failing toString is replaced by a marker naming the object and the exception. The template's %s
 * markers are then filled in order, and only the literal %s is recognised, so other format
 * specifiers are copied as text. The args array is overwritten with the converted strings.
 */
package app.core;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jspecify.nullness.NullMarked;

@NullMarked
public final class StringFormatter {
    // Replaces each %s with the next argument; leftover arguments are appended in brackets.
    public static String format(String template, Object... args) {
        int i = 0;
        for (int i2 = 0; i2 < args.length; i2++) {
            Object obj = args[i2];
            if (obj == null) {
                obj = "null";
            } else {
                try {
                    obj = obj.toString();
                } catch (Exception e) {
                    // Identity form of the object, its class name plus its hex identity hash, used
                    // because its own toString just failed.
                    String description = String.valueOf(obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj)));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(description), e);
                    String name = e.getClass().getName();
                    StringBuilder sb = new StringBuilder(name.length() + 9 + description.length());
                    sb.append("<");
                    sb.append(description);
                    sb.append(" threw ");
                    sb.append(name);
                    sb.append(">");
                    // The marker looks like <java.lang.Object@1b6d3586 threw
                    // java.lang.RuntimeException>.
                    obj = sb.toString();
                }
            }
            args[i2] = obj;
        }
        // Pre-sizes the builder for about 16 characters per argument; it grows if more is needed.
        StringBuilder sb2 = new StringBuilder(template.length() + (args.length * 16));
        int i3 = 0;
        while (i < args.length) {
            int indexOf = template.indexOf("%s", i3);
            if (indexOf == -1) {
                break;
            }
            sb2.append(template, i3, indexOf);
            sb2.append(args[i]);
            i++;
            i3 = indexOf + 2;
        }
        // Copies the rest of the template; any unmatched %s markers stay as literal text.
        sb2.append(template, i3, template.length());
        // Leftover arguments go into brackets; for example, format("a %s b", 1, 2) gives "a 1 b
        // [2]".
        if (i < args.length) {
            sb2.append(" [");
            sb2.append(args[i]);
            for (int i4 = i + 1; i4 < args.length; i4++) {
                sb2.append(", ");
                sb2.append(args[i4]);
            }
            sb2.append(']');
        }
        return sb2.toString();
    }
}

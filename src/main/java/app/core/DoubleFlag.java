/*
 * Flag whose raw value is text parsed as a double.
 */
package app.core;

final class DoubleFlag extends Flag {

    DoubleFlag(FlagBuilder builder, String name, Double defaultValue, boolean synchronous) {
        super(builder, name, defaultValue, synchronous, null);
    }

    @Override
    final Object parse(Object value) {
        Double parsed = null;
        try {
            // A value that is not a String throws ClassCastException, and a null one throws
            // NullPointerException; neither is caught here.
            parsed = Double.parseDouble((String) value);
        } catch (NumberFormatException e) {
            String name = super.getName();
            new StringBuilder().append("Invalid double value for ").append(name).append(": ").append((String) value);
        }
        // Unparsable text gives null.
        return parsed;
    }
}

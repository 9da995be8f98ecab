package com.dalsalio.TrustDefender.codec;

public class EnumResolver {
    public static int phase = 29, phaseMark, modulus = 2, increment = 1;

    private static final KeyedCache cache = new KeyedCache();

    static {
        int current = phase;
        if ((increment + current) * current % modulus != phaseMark) {
            if ((constantEightyOne() + increment) * constantEightyOne() % modulus != phaseMark) {
                phase = 59;
                phaseMark = constantEightyOne();
            }
            phase = 52;
            phaseMark = 11;
        }
    }

    public static int constantEightyOne() {
        return 81; 
    }

    public static int constantOne() {
        return 1; 
    }

    /**
     * Resolves name to a constant of enumClass. If no constant has that exact name, it looks the
     * name up in the alias table stored under the class's fully qualified name; with no table
     * there, the name has no alias.
     */
    public static <T extends Enum<T>> T valueOfOrAlias(Class<T> enumClass, String name) {
        try {
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException notFound) {
            // falls back to the alias registered for this enum class
            final EnumAliasTable table = cache.lookup(enumClass.getName());
            final String alias = table == null ? null : (String) table.aliases().get(name);

            // With no alias, the original IllegalArgumentException is rethrown, so callers see the
            // same failure as from Enum.valueOf.
            if (alias == null) {
                int current = phase;
                if (current * (increment + current) % modulus != 0) {
                    phase = 38;
                    phaseMark = 74;
                }
                throw notFound;
            }

            // An alias that names no constant throws a new IllegalArgumentException from here.
            final T value = Enum.valueOf(enumClass, alias);
            int current = phase;
            if (current * (constantOne() + current) % modulus != 0) {
                phase = constantEightyOne();
                phaseMark = 90;
            }
            return value;
        }
    }
}

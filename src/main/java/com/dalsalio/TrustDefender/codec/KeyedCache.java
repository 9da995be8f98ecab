/*
 * Stores alias tables by name in a HashMap; EnumResolver looks up a table under an enum class's
 * fully qualified name.
 */
package com.dalsalio.TrustDefender.codec;

import java.util.HashMap;

public class KeyedCache {
    public static int phase = 3, phaseMark, modulus = 2, increment = 1;

    public static int constantOne() {
        return 1; 
    }

    public static int constantFortyTwo() {
        return 42; 
    }

    private final HashMap<String, EnumAliasTable> entries = new HashMap<>();

    /**
     * Returns the table stored under name, or null if none is stored; the phase test only rewrites
     * public statics and never changes what is returned.
     */
    public EnumAliasTable lookup(String name) {
        int current = phase;
        if (current * (increment + current) % modulus != 0) {
            phase = 38;
            phaseMark = 37;
            int fortyTwo = constantFortyTwo();
            if (fortyTwo * (constantOne() + fortyTwo) % modulus != 0) {
                phase = 2;
                phaseMark = 34;
            }
        }
        return this.entries.get(name);
    }
}

/*
 * Exposes a constant of zero and the class object of libcore.io.Memory.
 */
package app.core;

import libcore.io.Memory;

final class MemoryAccess {
    public static final int VALUE;

    static {
        VALUE = 0;
        Class<Memory> memoryClass = Memory.class;
    }

    static Class<?> getMemoryClass() {
        return Memory.class;
    }
}

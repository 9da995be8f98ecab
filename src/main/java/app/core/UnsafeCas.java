/*
 * Compare-and-swap on an object field that retries while the field still holds the expected
 * reference and returns false once a different reference appears.
 */
package app.core;

import sun.misc.Unsafe;

public final class UnsafeCas {

    public static boolean casField(Unsafe unsafe, Object target, long fieldOffset, Object expected, Object newValue) {
        do {
            if (unsafe.compareAndSwapObject(target, fieldOffset, expected, newValue)) {
                return true;
            }
        } while (unsafe.getObject(target, fieldOffset) == expected);

        return false;
    }
}

/*
 * Declares a setter that stores a value at an index and may throw zzase.
 */
package app.core;

import com.google.android.gms.internal.ads.zzase;

public interface IndexedValueSetter {
    void set(int index, Object value) throws zzase;
}

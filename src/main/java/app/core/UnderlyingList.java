/*
 * Extends a raw List with indexed element access, access to the underlying elements, a setter for
 * an underlying value and an unmodifiable view.
 */
package app.core;

import java.util.List;

public interface UnderlyingList extends List {
    Object getElement(int index);
    List<?> getUnderlyingElements();
    void setUnderlying(
            androidx.datastore.preferences.protobuf.g value
    );
    UnderlyingList getUnmodifiableView();
}

/*
 * Random-access list that can be compacted, checked for compactness and sliced.
 */
package app.core;

import java.util.List;
import java.util.RandomAccess;

public interface CompactList extends List, RandomAccess {
    void compact();

    CompactList sliceFrom(int i);

    boolean isCompact();
}

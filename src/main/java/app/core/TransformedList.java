/*
 * Wraps a backing list as a sequential list: iteration is delegated to a TransformedListIterator
 * built from this list and the backing list's iterator, so it can reach the stored function, while
 * size and clear act directly on the backing list.
 */
package app.core;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;

final class TransformedList extends AbstractSequentialList
    implements Serializable {
  final List list;
  final Function function;

  TransformedList(List list, Function function) {
    this.list = list;
    this.function = function;
  }

  @Override
  public final ListIterator listIterator(int index) {
    return new TransformedListIterator(this, list.listIterator(index));
  }

  @Override
  public final int size() {
    return list.size();
  }

  @Override
  public final void clear() {
    list.clear();
  }
}

/*
 * Collects one result per input future into a list of slots. Each value is wrapped in
 * NullableValue at its own index. On completion the list goes to the subclass's combine, and the
 * outcome is set as this future's result. Cancelling drops the list, so later values and
 * completion are ignored.
 */
package app.core;

import java.util.Collections;
import java.util.List;

abstract class DeferredListFuture extends BaseFuture {

    private List values;

    DeferredListFuture(ListInput futures, boolean b) {
        super(futures, true, true);

        // Pre-fills one null slot per future so set(index, ...) is valid; three futures give
        // [null, null, null], and zero futures give an empty list.
        List list = futures.isEmpty() ? Collections.emptyList() : ListFactory.withCapacity(futures.size());

        for (int i = 0; i < futures.size(); i++) {
            list.add(null);
        }

        values = list;
    }

    @Override
    final void handleValue(int index, Object value) {
        List list = values;
        if (list != null) {
            list.set(index, new NullableValue(value));
        }
    }

    @Override
    final void handleComplete() {
        List list = values;
        if (list != null) {
            set(combine(list));
        }
    }

    @Override
    final void handleCancel(int interruptIfRunning) {
        super.handleCancel(interruptIfRunning);
        values = null;
    }

    abstract Object combine(List list);
}

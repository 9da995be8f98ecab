/*
 * Ignores the finished task and returns a TaskResults result that holds a new ArrayList copy of
 * the collection captured at construction.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;

final class CollectionTask implements Continuation {

    final Collection collection;

    CollectionTask(Collection collection) {
        this.collection = collection;
    }

    @Override
    public final Object then(PushTask task) throws Exception {
        ArrayList array = new ArrayList();
        array.addAll(collection);
        return TaskResults.of(array);
    }
}

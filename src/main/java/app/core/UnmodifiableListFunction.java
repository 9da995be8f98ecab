/*
 * Combines the results of a FutureCollection into a read-only list of their values in input order,
 * with null holders becoming null entries.
 */
package app.core;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class UnmodifiableListFunction
    extends DeferredListFuture
{
    UnmodifiableListFunction(FutureCollection futures, boolean allMustSucceed)
    {
        super(futures, allMustSucceed);
        // init() runs only once the superclass has been constructed with these arguments.
        init();
    }

    @Override
    public final Object combine(List list)
    {
        List list2 = ListFactory.withCapacity(list.size());
        Iterator it = list.iterator();
        while (it.hasNext())
        {
            ValueHolder holder = (ValueHolder) it.next();
            list2.add(holder != null ? holder.value : null);
        }
        return Collections.unmodifiableList(list2);
    }
}

/*
 * Keeps decoders in named buckets and returns them in bucket order. register appends to a bucket
 * and orders the bucket on first use, while lookups walk the order and collect entries whose types
 * fit the query. Every method locks on the instance.
 */
package app.core;

import com.bumptech.glide.load.ResourceDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandlerRegistry {

    private final List<String> order = new ArrayList();
    private final Map<String, List<Handler2<?, ?>>> handlers = new HashMap();

    private static class Handler2<T, R> {

        private final Class<T> inputType;
        final Class<R> outputType;
        final ResourceDecoder<T, R> function;

        public Handler2(Class<T> inputType, Class<R> outputType, ResourceDecoder<T, R> function) {
            this.inputType = inputType;
            this.outputType = outputType;
            this.function = function;
        }

        /**
         * An entry fits when the queried input is a subtype of its input and its output is a
         * subtype of the requested output. For example, Object to String matches a query for
         * Integer to CharSequence.
         */
        public boolean matches(Class<?> inputClass, Class<?> outputClass) {
            return this.inputType.isAssignableFrom(inputClass) && outputClass.isAssignableFrom(this.outputType);
        }
    }

    /**
     * A name enters the order at most once, appended at the end.
     */
    private synchronized List<Handler2<?, ?>> getOrCreateHandlers(String str) {
        if (!this.order.contains(str)) {
            this.order.add(str);
        }
        List<Handler2<?, ?>> list = this.handlers.get(str);
        if (list != null) {
            return list;
        }
        ArrayList arrayList = new ArrayList();
        this.handlers.put(str, arrayList);
        return arrayList;
    }

    public synchronized <T, R> void register(String str, ResourceDecoder<T, R> decoder, Class<T> cls, Class<R> cls2) {
        getOrCreateHandlers(str).add(new Handler2<>(cls, cls2, decoder));
    }

    /**
     * Results follow bucket order, then registration order within a bucket; names in the order
     * with no entries are skipped.
     */
    public synchronized <T, R> List<ResourceDecoder<T, R>> getHandlers(Class<T> cls, Class<R> cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String str : this.order) {
            List<Handler2<?, ?>> list = this.handlers.get(str);
            if (list != null) {
                for (Handler2 entry : list) {
                    if (entry.matches(cls, cls2)) {
                        arrayList.add(entry.function);
                    }
                }
            }
        }
        return arrayList;
    }

    public synchronized <T, R> List<Class<R>> getOutputTypes(Class<T> cls, Class<R> cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        for (String str : this.order) {
            List<Handler2<?, ?>> list = this.handlers.get(str);
            if (list != null) {
                for (Handler2 entry : list) {
                    // Unlike getHandlers, each output type is kept once, at its first matching
                    // position.
                    if (entry.matches(cls, cls2) && !arrayList.contains(entry.outputType)) {
                        arrayList.add(entry.outputType);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Given names come first in the given order, then the old names that the list omits. For
     * example, old [a, b, c] with [c, x] gives [c, x, a, b].
     */
    public synchronized void setOrder(List<String> list) {
        ArrayList arrayList = new ArrayList(this.order);
        this.order.clear();
        for (String str : list) {
            this.order.add(str);
        }
        for (String str2 : (List<String>) arrayList) {
            if (!list.contains(str2)) {
                this.order.add(str2);
            }
        }
    }
}

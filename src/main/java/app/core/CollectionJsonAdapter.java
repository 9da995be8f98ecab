/*
 * Converts collections to and from arrays by delegating each element to an adapter looked up for
 * the element type. The factory accepts only unannotated List, Collection and Set types, builds an
 * anonymous subclass whose newCollection picks the concrete collection, and wraps it with
 * nullSafe. read fills a fresh collection element by element between beginArray and endArray, and
 * write walks the collection in iteration order between the same markers.
 */
package app.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class CollectionJsonAdapter<C extends Collection<T>, T> extends ValueAdapter<C> {
    public static final ValueAdapter.Factory FACTORY = new ValueAdapter.Factory() {
        @Override
        public ValueAdapter<?> create(Type type, Set<? extends Annotation> set, AdapterRegistry registry) {
            Class<?> rawType = TypeUtils.getRawType(type);
            // Any annotation on the requested type makes this factory decline by returning null.
            if (!set.isEmpty()) {
                return null;
            }
            // List and Collection both read into an ArrayList, which keeps array order and
            // duplicates.
            if (rawType == List.class || rawType == Collection.class) {
                return CollectionJsonAdapter.newCollectionAdapter(type, registry).nullSafe();
            }
            // Sets read into a LinkedHashSet, so duplicate elements collapse and first-seen order
            // is kept.
            if (rawType == Set.class) {
                return CollectionJsonAdapter.newSetAdapter(type, registry).nullSafe();
            }
            return null;
        }
    };
    private final ValueAdapter<T> elementAdapter;

    static <T> ValueAdapter<Collection<T>> newCollectionAdapter(Type type, AdapterRegistry registry) {
        return new CollectionJsonAdapter<Collection<T>, T>(registry.adapter(TypeUtils.collectionElementType(type, Collection.class))) {
            @Override
            Collection<T> newCollection() {
                return new ArrayList();
            }
        };
    }

    static <T> ValueAdapter<Set<T>> newSetAdapter(Type type, AdapterRegistry registry) {
        return new CollectionJsonAdapter<Set<T>, T>(registry.adapter(TypeUtils.collectionElementType(type, Collection.class))) {
            @Override
            Set<T> newCollection() {
                return new LinkedHashSet();
            }
        };
    }

    abstract C newCollection();

    private CollectionJsonAdapter(ValueAdapter<T> elementAdapter) {
        this.elementAdapter = elementAdapter;
    }

    @Override
    public C read(ValueReader reader) throws IOException {
        // A new collection is made on each call, so separate reads never share a result.
        C newCollection = newCollection();
        reader.beginArray();
        // Loops until the reader reports no more elements; an empty array yields an empty
        // collection.
        while (reader.hasNext()) {
            newCollection.add(this.elementAdapter.read(reader));
        }
        reader.endArray();
        return newCollection;
    }

    @Override
    public void write(ValueWriter writer, C collection) throws IOException {
        writer.beginArray();
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            this.elementAdapter.write(writer, it.next());
        }
        writer.endArray();
    }

    public String toString() {
        return this.elementAdapter + ".collection()";
    }
}

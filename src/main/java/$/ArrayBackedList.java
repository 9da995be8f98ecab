/*
 * A growable list kept in an array plus a separate count of live elements. Every mutator first
 * calls ensureMutable from BaseList and then bumps modCount. Inserts shift the tail right with
 * System.arraycopy and removals shift it left. When the array is full it grows to size * 3 / 2 +
 * 1. One shared empty instance is made immutable when the class loads and is handed out by
 * emptyList.
 */
package $;

import java.util.Arrays;
import java.util.RandomAccess;

final class ArrayBackedList<E> extends BaseList<E> implements RandomAccess {
    /**
     * Shared by every caller of emptyList and made immutable in the static block before any caller
     * can reach it.
     */
    private static final ArrayBackedList<Object> EMPTY = new ArrayBackedList<>(new Object[0], 0);

    static {
        EMPTY.makeImmutable();
    }

    private E[] array;
    /**
     * Count of live elements; slots from size up to array.length are spare capacity.
     */
    private int size;

    private ArrayBackedList(E[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @SuppressWarnings("unchecked")
    public static <E> ArrayBackedList<E> emptyList() {
        // One instance serves every element type because it holds no elements.
        return (ArrayBackedList<E>) EMPTY;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    private String outOfBoundsMessage(int index) {
        return "Index:" + index + ", Size:" + size;
    }

    @Override
    public void add(int index, E element) {
        ensureMutable();
        // Unlike checkIndex, index == size is accepted here and appends at the end.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        if (size < array.length) {
            System.arraycopy(array, index, array, index + 1, size - index);
        } else {
            // Copy over an existing array with extra capacity.
            Object[] newArray = new Object[size * 3 / 2 + 1];
            // Growth example: a full list of size 4 moves into a 7-slot array, and size 0 gets a
            // 1-slot array. The two copies leave slot index free for the new element.
            System.arraycopy(array, 0, newArray, 0, index);
            System.arraycopy(array, index, newArray, index + 1, size - index);
            array = (E[]) newArray;
        }
        array[index] = element;
        ++size;
        ++modCount;
    }

    @Override
    public E get(int index) {
        checkIndex(index);
        return array[index];
    }

    @Override
    public MutableList mutableCopyWithCapacity(int capacity) {
        // A capacity below size would drop elements. Arrays.copyOf allocates a new array, so the
        // copy and this list never share storage.
        if (capacity < size) {
            throw new IllegalArgumentException();
        }
        E[] newArray = Arrays.copyOf(array, capacity);
        return new ArrayBackedList<>(newArray, size);
    }

    @Override
    public E remove(int index) {
        ensureMutable();
        checkIndex(index);
        E value = array[index];
        // Removing the last element needs no shift.
        if (index < size - 1) {
            System.arraycopy(array, index + 1, array, index, size - index - 1);
        }
        --size;
        ++modCount;
        return value;
    }

    @Override
    public E set(int index, E element) {
        ensureMutable();
        checkIndex(index);
        E toReturn = array[index];
        array[index] = element;
        ++modCount;
        return toReturn;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean add(E value) {
        ensureMutable();
        if (size == array.length) {
            // Same growth rule as the insert path: 10 full slots become 16.
            array = Arrays.copyOf(array, size * 3 / 2 + 1);
        }
        // The post-increment stores at the old size, then counts the new element.
        array[size++] = value;
        ++modCount;
        return true;
    }
}

/*
 * Static helpers for sorted primitive arrays, null-safe equality and array capacity rounding, plus
 * shared zero-length arrays that callers can reuse.
 */
package app.core;

class ArrayUtil
{
    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Searches only the first i entries, which must be sorted ascending, and returns the match
     * index or the bitwise complement of the insertion point; for example, searching {1,3,5} for 4
     * ends with low at 2 and returns ~2 = -3.
     */
    static int binarySearch(int[] iArr, int i, int i2)
    {
        int i3 = i - 1;
        int i4 = 0;
        while (i4 <= i3)
        {
            // The unsigned shift halves the sum correctly even when low + high overflows int.
            int i5 = (i4 + i3) >>> 1;
            int i6 = iArr[i5];
            if (i6 < i2)
            {
                i4 = i5 + 1;
            }
            else if (i6 <= i2)
            {
                return i5;
            }
            else
            {
                i3 = i5 - 1;
            }
        }
        return ~i4;
    }

    static int binarySearch(long[] jArr, int i, long j)
    {
        int i2 = i - 1;
        int i3 = 0;
        while (i3 <= i2)
        {
            int i4 = (i3 + i2) >>> 1;
            long j2 = jArr[i4];
            if (j2 < j)
            {
                i3 = i4 + 1;
            }
            else if (j2 <= j)
            {
                return i4;
            }
            else
            {
                i2 = i4 - 1;
            }
        }
        return ~i3;
    }

    public static boolean equal(Object a, Object b)
    {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Returns the smallest value of 2^p - 12, with p starting at 4, that holds size: 20 stays 20,
     * and 21 becomes 52.
     */
    public static int idealByteArraySize(int size)
    {
        for (int power = 4; power < 32; power++)
        {
            int maxByteArraySize = (1 << power) - 12;
            if (size <= maxByteArraySize)
            {
                return maxByteArraySize;
            }
        }
        return size;
    }

    public static int idealIntArraySize(int size)
    {
        return idealByteArraySize(size * 4) / 4;
    }

    public static int idealLongArraySize(int size)
    {
        return idealByteArraySize(size * 8) / 8;
    }

}

/*
 * Holds shared empty arrays and binary-searches the sorted prefix of an IntArray.
 */
@file:JvmName("ArrayUtils")

package app.core

@JvmField
val EMPTY_INT_ARRAY = IntArray(0)


fun IntArray.binarySearch(size: Int, value: Int): Int {
    var lo = 0
    var hi = size - 1

    while (lo <= hi) {
        val mid = (lo + hi) ushr 1
        val midVal = this[mid]

        if (midVal < value) {
            lo = mid + 1
        } else if (midVal > value) {
            hi = mid - 1
        } else {
            return mid
        }
    }
    // Not found gives -(insertion point)-1: 5 in [1,3,7] ends with lo 2 and returns -3.
    return lo.inv()
}
@JvmField
val EMPTY_OBJECT_ARRAY = emptyArray<Any>()

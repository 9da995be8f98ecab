/*
 * Always returns -40, whatever full width it is given; AdvertList uses it as the slide-in start
 * offset.
 */
package app.core

object IndexOffsetProvider : (Int) -> Int {
    override fun invoke(it: Int): Int {
        return -40
    }
}

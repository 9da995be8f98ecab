package app.core

/** The class that indicates the style of layout. */
enum class LayoutDirection {
    /**
     * Content flows from left to right.
     */
    Ltr,
    /**
     * Content flows from right to left.
     */
    Rtl
}

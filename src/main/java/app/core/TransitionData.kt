/*
 * Groups optional fade, slide, size-change and scale settings, each null by default.
 */
package app.core

data class TransitionData(
    val fade: FadeData? = null,
    val slide: SlideData? = null,
    val changeSize: ChangeSizeData? = null,
    val scale: ScaleData? = null
)

/*
 * Declares turning a Long shape size into a Float pixel value using a Density.
 */
package app.core

import androidx.compose.ui.unit.Density

interface ShapeSizeResolver
{
    public fun resolve(shapeSize: Long, density: Density): Float
}

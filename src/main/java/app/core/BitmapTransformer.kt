package app.core

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap

object BitmapTransformer {
    fun toBitmap(drawable: Drawable): Bitmap = drawable.toBitmap()
}

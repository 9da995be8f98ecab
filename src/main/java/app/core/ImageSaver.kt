package app.core

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object ImageSaver {
    /**
     * Writes the bitmap as a JPEG into the cache and returns the file; the caller deletes it.
     */
    fun saveBitmap(context: Context, bitmap: Bitmap): File {
        val file = File.createTempFile("seldano_image", ".jpg", context.cacheDir)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }
}

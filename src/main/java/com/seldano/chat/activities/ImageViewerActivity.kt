/*
 * Full-screen viewer for one image given by the "imagePath" extra, which may be an http(s) URL or
 * a local file path. Glide loads either kind into a custom target. The target writes the drawable
 * out as a bitmap file, hands that file's URI to the zoomable subsampling view, and hides the
 * progress bar. Any load or save failure finishes the activity, and the saved file is deleted in
 * onDestroy.
 */
package com.seldano.chat.activities

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.seldano.chat.SeldaNoClient
import com.seldano.chat.ui.base.BaseImageActivity
import app.core.BitmapTransformer
import app.core.ImageSaver
import app.core.LayoutResourceIds
import com.seldano.chat.data.UserRepository
import app.core.ViewResourceIds
import java.io.File
import java.util.Locale

class ImageViewerActivity : BaseImageActivity() {
    /**
     * Temporary bitmap copy written by the target; onDestroy removes it.
     */
    private var imageFile: File? = null
    private val imageTarget: CustomTarget<Drawable> =
        object : CustomTarget<Drawable>() {
            override fun onLoadCleared(placeholder: Drawable?) {}

            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                // Save failures and view update failures alike are caught, logged, and end the
                // screen.
                try {
                    imageFile = ImageSaver.saveBitmap(
                        this@ImageViewerActivity,
                        BitmapTransformer.toBitmap(resource)
                    )
                    findViewById<SubsamplingScaleImageView>(ViewResourceIds.image)?.setImage(
                        ImageSource.uri(
                            Uri.fromFile(
                                imageFile
                            )
                        )
                    )
                    findViewById<ProgressBar>(ViewResourceIds.loading)?.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                    finish()
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blocks screenshots only when the repository exists and reports them off; a null
        // repository leaves the flag unset.
        if (UserRepository.getInstance()?.screenshotsActivated() == false) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        super.setContentView(LayoutResourceIds.mediquo_activity_image_viewer)
        if (SeldaNoClient.instance == null) {
            finish()
            return
        }
        val imagePath = intent.getStringExtra("imagePath")
        if (imagePath == null) {
            finish()
            return
        }
        if (imagePath.trim { it <= ' ' }.lowercase(Locale.getDefault())
                .startsWith("http")
        ) {
            Glide.with(this).load(imagePath).into(imageTarget)
        } else {
            Glide.with(this).load(File(imagePath)).into(imageTarget)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the bitmap copy, if one was saved.
        if (imageFile != null) imageFile?.delete()
    }
}

/*
 * Shows a professional's profile for the account hash in the intent's "doctorUserHash" extra, and
 * closes at once if the client instance or the extra is missing. The doctor is first looked up in
 * the user repository. If it is not there, it is fetched through a callback. Both paths end in
 * populateViews, which fills the views from the shared doctor field. A failed or empty fetch shows
 * an alert whose button closes the activity. Each resume with a doctor held records its speciality
 * colour under the doctor's hash.
 */
package com.seldano.chat.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.seldano.chat.SeldaNoClient
import app.core.BaseActivity
import app.core.ColorResourceIds
import app.core.ColorUtils
import app.core.DoctorCallback
import app.core.LayoutResourceIds
import com.seldano.chat.util.LocaleProvider
import com.seldano.chat.util.ScheduleFormatter
import com.seldano.chat.util.SpecialityIcons
import app.core.StringResourceIds
import app.core.ThemeColors
import app.core.ToolbarConfig as ToolbarTitle
import com.seldano.chat.data.UserRepository
import app.core.ViewResourceIds
import app.core.specialityLabel
import com.seldano.chat.domain.entities.Doctor

class DoctorProfileActivity : BaseActivity() {

    /**
     * Null until the local lookup or the remote fetch succeeds; populateViews and onResume both
     * read it and tolerate null.
     */
    private var doctor: Doctor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SeldaNoClient.instance == null) {
            finish()
            return
        }
        val doctorUserHash = intent.getStringExtra("doctorUserHash")
        if (doctorUserHash == null) {
            finish()
            return
        }
        // The doctor field is still null at this point, so the title starts empty and
        // populateViews sets the name later.
        setToolbarTitle(ToolbarTitle(this, doctor?.name ?: ""))
        setContentView(LayoutResourceIds.mediquo_activity_doctor_profile)
        // A null repository also yields null here, which leads to fetchDoctor, where the call is
        // skipped and no callback fires, so the loading view stays shown.
        doctor = UserRepository.getInstance()?.findDoctor(doctorUserHash)
        if (doctor == null) {
            fetchDoctor(
                doctorUserHash,
                object : DoctorCallback {
                    // A non-null result is stored and shown; a null result takes the same dialog
                    // path as an error.
                    override fun onDoctorLoaded(professional: Doctor?) {
                        super.onDoctorLoaded(professional)
                        if (professional != null) {
                            doctor = professional
                            populateViews()
                        } else {
                            showNotFoundDialog("Professional its  null: false")
                        }
                    }

                    override fun onError(error: String?) {
                        super.onError(error)
                        showNotFoundDialog("Error: ${error.orEmpty()}")
                    }
                })
        } else {
            populateViews()
        }
    }

    override fun onResume() {
        super.onResume()
        // Returns early while no doctor is held, for example when the fetch result arrives after
        // this resume, so the colour is only recorded on a later resume.
        val specialityId = doctor?.speciality?.id?.toInt() ?: return
        val accountHash = doctor?.hash ?: return
        UserRepository.getInstance()?.availabilityStore()?.setSpecialityColor(accountHash, SpecialityIcons.colorFor(specialityId))
    }

    private fun fetchDoctor(doctorUserHash: String, callback: DoctorCallback) {
        UserRepository.getInstance()?.fetchDoctor(doctorUserHash, callback)
    }

    // Shows the fixed "not found" message; the given message is not displayed.
    private fun showNotFoundDialog(message: String) {
        AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(StringResourceIds.seldano_chat_professional_not_found_message)).setPositiveButton(getString(StringResourceIds.seldano_chat_professional_not_found_message_accept_option), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        }).create().show()
    }

    private fun populateViews() {
        // The view updates run on the UI thread, so it can be called from the fetch callback
        // whatever thread that uses.
        runOnUiThread {
            val activity = getToolbar()
            if (activity != null) {
                activity.setTitle(doctor?.name ?: "")
            }
            // The same tinted base colour goes to the doctor and schedule backgrounds; each as?
            // cast skips the tint when the background is missing or is another drawable type.
            val color = ColorUtils.withAlpha(ThemeColors.resolve(this, ColorResourceIds.seldano_base_color), 51)
            val _layout = findViewById<LinearLayout>(ViewResourceIds.doctor_layout)?.background as? ColorDrawable
            _layout?.setColor(color)
            val scheduleLayoutCard = findViewById<RelativeLayout>(ViewResourceIds.schedule_layout)?.background as? GradientDrawable
            scheduleLayoutCard?.setColor(color)
            val color2 = ColorUtils.withAlpha(ThemeColors.resolve(this, ColorResourceIds.seldano_doctor_information_header_description_color), 51)
            val descriptionLayout = findViewById<RelativeLayout>(ViewResourceIds.description_layout)?.background as? GradientDrawable
            descriptionLayout?.setColor(color2)
            val displayMetrics = resources.displayMetrics
            // The photo height is 45% of the screen width; for example, 1080 px wide gives (1080 *
            // 0.45).toInt() = 486 px.
            findViewById<ImageView>(ViewResourceIds.photo)?.layoutParams?.height = (displayMetrics.widthPixels * 0.45).toInt()
            // Glide is only started for a non-empty avatar; otherwise the image view is left as it
            // is.
            if (!doctor?.avatar.isNullOrEmpty()) {
                Glide.with(this).load(doctor?.avatar).into(findViewById<ImageView>(ViewResourceIds.photo))
            }
            findViewById<TextView>(ViewResourceIds.name)?.text = doctor?.name ?: ""
            findViewById<TextView>(ViewResourceIds.speciality)?.text = doctor?.let { specialityLabel(it, this) } ?: ""
            findViewById<TextView>(ViewResourceIds.description)?.text = doctor?.overview ?: ""
            val scheduleText = doctor?.let { ScheduleFormatter.format(it, this, LocaleProvider.currentLocale()) }
            // A null doctor or an empty formatted schedule hides the whole schedule card rather
            // than showing it empty.
            if (scheduleText == null || scheduleText.length <= 0) {
                findViewById<CardView>(ViewResourceIds.schedule_card)?.visibility = View.GONE
            } else {
                findViewById<TextView>(ViewResourceIds.schedule)?.text = scheduleText
                findViewById<CardView>(ViewResourceIds.schedule_card)?.visibility = View.VISIBLE
            }
            // The icon is only set when both the speciality and its id are present.
            doctor?.getSpeciality()?.getId()?.let { id -> findViewById<ImageView>(ViewResourceIds.doctor_speciality_icon)?.setImageResource(SpecialityIcons.iconFor(id.toInt())) }
            findViewById<FrameLayout>(ViewResourceIds.profile_activity_loading_view).visibility = View.GONE
        }
    }
}

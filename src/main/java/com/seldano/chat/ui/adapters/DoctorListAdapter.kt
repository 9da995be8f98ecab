/*
 * Backs a list of doctors, turning each entry into a freshly inflated row showing availability,
 * connection status, avatar, speciality text, pending-message badge and schedule. setDoctors
 * builds the internal list and, when a divider view is set, inserts a null entry before the first
 * doctor the repository reports as disabled; that index becomes the divider row, which getView
 * serves as view type 1. Each doctor row starts a DoctorScheduleUpdater that refreshes its
 * schedule and last-message texts and reposts itself every second while the row stays attached.
 * Changing socketConnected or the doctor list calls notifyDataSetChanged so the rows are rebuilt.
 */
package com.seldano.chat.ui.adapters

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.bumptech.glide.Glide
import com.seldano.chat.data.UserRepository
import com.seldano.chat.domain.entities.Doctor
import app.core.ColorResourceIds
import app.core.DrawableResourceIds
import app.core.LayoutResourceIds
import app.core.ViewResourceIds as ResourceIds2
import app.core.StringResourceIds
import com.seldano.chat.ui.base.BaseImageActivity
import com.seldano.chat.ui.base.ConnectionState
import app.core.ImageOptions
import com.seldano.chat.ui.base.TagDrawable
import app.core.ColorUtils
import com.seldano.chat.util.DimensionUtils
import com.seldano.chat.util.DoctorFormatter
import com.seldano.chat.util.HtmlText
import com.seldano.chat.util.LocaleProvider
import com.seldano.chat.util.ScheduleFormatter
import com.seldano.chat.util.SpecialityIcons
import java.util.ArrayList
import org.ocpsoft.prettytime.PrettyTime

class DoctorListAdapter(private val context: Activity): BaseAdapter() {

    var connection: ConnectionState? = null
    /**
     * When null, the disabled overlay keeps the background from its layout.
     */
    var disabledProfessionalColor: Int? = null
    /**
     * Null until setDoctors or clearDoctors runs, so getCount returns 0 until then; a null element
     * marks the divider slot.
     */
    private var doctors: ArrayList<Doctor?>? = null
    var dividerView: ViewGroup? = null
    /**
     * Index of the divider slot in doctors, or -1 when there is none, so getItemViewType never
     * returns 1.
     */
    private var dividerPosition = -1
    /**
     * Tag text drawn in front of the speciality line of each row above the divider; blank or null
     * text shows no tag.
     */
    var beforeDividerSpecialityText: String? = null
    /**
     * Setting this redraws every row so the status dots switch between the online/offline colours
     * and gray.
     */
    var socketConnected = false
        set(value){
            field = value
            notifyDataSetChanged()
        }

    init {
        // Gives connection a starting value; doctorView reads its availableServices with !!, so it
        // must not be set back to null.
        connection = ConnectionState(true)
    }

    /**
     * Inflates a new row on every call and ignores convertView.
     */
    private fun doctorView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutResourceIds.mediquo_item_chat_doctor, parent, false)

        val doctorScheduleUpdater = DoctorScheduleUpdater(
                view.findViewById(ResourceIds2.doctor_next_scheduling),
                view.findViewById(ResourceIds2.doctor_last_message),
                connection!!.availableServices)

        // The first run is queued on the row's message queue; setDoctor below already fills the
        // texts once at bind time.
        view.findViewById<TextView>(ResourceIds2.doctor_next_scheduling)?.post(doctorScheduleUpdater)

        val doctor = doctors?.get(position)
        val repository = doctor?.let { UserRepository.getInstance() }
        // The disabled overlay also covers rows whose doctor is null or whose repository instance
        // is missing.
        if(doctor == null || repository == null || !repository.isDoctorEnabled(doctor)){
            if (disabledProfessionalColor != null) {
                view.findViewById<View>(ResourceIds2.disabled)?.setBackgroundColor(disabledProfessionalColor!!)
            }
            view.findViewById<View>(ResourceIds2.disabled)?.visibility = View.VISIBLE
        } else {
            view.findViewById<View>(ResourceIds2.disabled)?.visibility = View.GONE
        }

        if (socketConnected) {
            val status = doctor!!.status
            // Only "online" and "offline" change the dot; any other status keeps the layout's
            // default background.
            when(status){
                "online" -> view.findViewById<LinearLayout>(ResourceIds2.doctor_status)?.setBackgroundResource(
                        DrawableResourceIds.mediquo_circle_shadow_green)
                "offline" -> view.findViewById<LinearLayout>(ResourceIds2.doctor_status)?.setBackgroundResource(
                        DrawableResourceIds.mediquo_circle_shadow_red)
            }
        } else {
            view.findViewById<LinearLayout>(ResourceIds2.doctor_status)?.setBackgroundResource(
                    DrawableResourceIds.mediquo_circle_shadow_gray)
        }

        val photo = doctor?.avatar
        // INVISIBLE rather than GONE keeps the photo's space, so rows stay aligned when there is
        // no avatar.
        if (photo != null && photo.isNotEmpty())
            if (view.findViewById<ImageView>(ResourceIds2.doctor_photo) != null) {
                Glide.with(context).load(photo).apply(ImageOptions.forAvatar()).into(view.findViewById<ImageView>(ResourceIds2.doctor_photo))

                view.findViewById<ImageView>(ResourceIds2.doctor_photo)?.visibility = View.VISIBLE
            }
            else
                view.findViewById<ImageView>(ResourceIds2.doctor_photo)?.visibility = View.INVISIBLE
        else
            view.findViewById<ImageView>(ResourceIds2.doctor_photo)?.visibility = View.INVISIBLE

        view.findViewById<ImageView>(ResourceIds2.doctor_photo)?.setOnClickListener { BaseImageActivity.runImageActivity(context, doctor?.hash) }
        view.findViewById<TextView>(ResourceIds2.service_name)?.text = doctor?.name
        view.findViewById<ImageView>(ResourceIds2.doctor_speciality_icon)?.setImageResource(SpecialityIcons.iconFor(doctor!!.speciality.id))

        val fallbackOverview = doctor?.let  { DoctorFormatter.getSpecialityText(it, context) }
        val detailSubtitle = doctor?.let { DoctorFormatter.getSpecialityHtml(it, context) }

        val specialityField = view.findViewById<TextView>(ResourceIds2.doctor_speciality)

        // Only rows above the divider get the tag, and only when the tag text is not blank after
        // trimming.
        if (position < dividerPosition && beforeDividerSpecialityText != null){
            val beforeText = beforeDividerSpecialityText!!.trim { it <= ' ' }
            if (beforeText.isNotEmpty()) {
                // The leading "_" is a placeholder character that the ImageSpan set on range 0..1
                // draws over with the tag.
                val durationString = "_ $detailSubtitle"
                // Uses the plain speciality text when no HTML version exists, otherwise the parsed
                // HTML with the same placeholder prefix.
                val sb = Spannable.Factory.getInstance().newSpannable(if (detailSubtitle == null) "_ $fallbackOverview" else HtmlText.parse(durationString, 0))
                sb.setSpan(buildTagImageSpan(context, beforeText.trim { it <= ' ' },ColorUtils.getColor(context, ColorResourceIds.seldano_speciality_color)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                specialityField?.setText(sb)
            } else{
                specialityField?.text = if(detailSubtitle == null) fallbackOverview else HtmlText.parse(detailSubtitle, 0)
            }
        }else{
            specialityField?.text = if(detailSubtitle == null) fallbackOverview else HtmlText.parse(detailSubtitle, 0)
        }

        doctorScheduleUpdater.setDoctor(doctor)

        // The badge shows only a count above zero; otherwise it is removed from the layout.
        if (DoctorFormatter.getPendingMessages(doctor) > 0) {
            view.findViewById<TextView>(ResourceIds2.doctor_pending_messages)?.text = DoctorFormatter.getPendingMessages(doctor).toString()
            view.findViewById<TextView>(ResourceIds2.doctor_pending_messages)?.visibility = View.VISIBLE
        } else
            view.findViewById<TextView>(ResourceIds2.doctor_pending_messages)?.visibility = View.GONE

        // Hides the bottom divider line on the last row; count includes the null divider slot.
        view.findViewById<View>(ResourceIds2.divider)?.visibility = if (position == count - 1) View.GONE else View.VISIBLE

        // The overview and schedule texts are filled only when the layout provides those views and
        // has not hidden them.
        if (view.findViewById<TextView>(ResourceIds2.doctor_overview) != null)
            if (view.findViewById<TextView>(ResourceIds2.doctor_overview)?.visibility != View.GONE)
                view.findViewById<TextView>(ResourceIds2.doctor_overview)?.text = doctor!!.overview
        if (view.findViewById<TextView>(ResourceIds2.doctor_schedulings) != null)
            if (view.findViewById<TextView>(ResourceIds2.doctor_schedulings)?.visibility != View.GONE)
                view.findViewById<TextView>(ResourceIds2.doctor_schedulings)?.text = ScheduleFormatter.getSchedulings(doctor, context, LocaleProvider.currentTimezoneOffset())


        return view
    }

    private fun dividerRow(position: Int, convertView: View?, parent: ViewGroup): View? {
        return dividerView
    }

    fun clearDoctors(){
        dividerPosition = -1
        doctors = ArrayList<Doctor?>()
        doctors!!.addAll(doctors!!)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Doctor? {
        return doctors?.get(position)
    }

    /**
     * Keeps one row's schedule and last-message texts current; visible is the connection's
     * availableServices value.
     */
    inner class DoctorScheduleUpdater(private var scheduleView: TextView, private var lastMessageView: TextView, private var visible: Boolean) : Runnable {
        private var doctor: Doctor? = null
        fun setDoctor(doctor: Doctor?) {
            this.doctor = doctor
            update()
        }

        fun update() {
            if (doctor != null) {
                // The time zone comes from the doctor's offset minus the device's current offset;
                // for example a device offset of 60 and a doctor offset of 120 give
                // timeZoneForOffset(60).
                val line = ScheduleFormatter.getNextScheduling(doctor!!, context, "", 0L, 0, LocaleProvider.timeZoneForOffset( - LocaleProvider.currentTimezoneOffset() + doctor!!.timezone_offset))
                if (line != null)
                    scheduleView.text = line
                else
                    scheduleView.setText(StringResourceIds.seldano_doctor_schedule_not_available)
                // INVISIBLE keeps the schedule line's space when services are unavailable.
                if (visible) {
                    scheduleView.visibility = View.VISIBLE
                } else
                    scheduleView.visibility = View.INVISIBLE
                val lastMessageCalendar = DoctorFormatter.getLastMessage(doctor!!)
                if (lastMessageCalendar != null)
                    // PrettyTime turns the calendar into a relative phrase, so the one-second
                    // repost keeps it current.
                    lastMessageView.text = PrettyTime().format(lastMessageCalendar)
                else
                    lastMessageView.text = ""
            }
        }

        override fun run() {
            update()
            // Reposts itself while the row is attached so the relative last-message time keeps updating.
            if (scheduleView.isAttachedToWindow)
                scheduleView.postDelayed(this, 1000)
        }
    }

    override fun getCount(): Int {
        return doctors?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the divider slot uses type 1; every other position, including all doctors, uses
        // type 0, matching the two types below.
        return if (position == dividerPosition) 1 else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        return if (getItemViewType(position) == 1) {
            dividerRow(position, convertView, parent)
        } else doctorView(position, convertView, parent)
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    fun setDoctors(doctors: List<Doctor>) {
        this.dividerPosition = -1
        this.doctors = ArrayList()
        // Without a divider view the list is copied unchanged and dividerPosition stays -1.
        if(dividerView != null) {
            for (i in doctors.indices){
                // UserRepository.getInstance() must be non-null whenever dividerView is set.
                if (this.dividerPosition == -1 && !UserRepository.getInstance()!!.isDoctorEnabled(doctors[i])) {
                    // Only the first disabled doctor triggers this, since dividerPosition is no
                    // longer -1 afterwards; for example [A enabled, B disabled, C disabled]
                    // becomes [A, null, B, C] with dividerPosition 1.
                    this.dividerPosition = i
                    this.doctors!!.add(null)
                }
                this.doctors!!.add(doctors[i])
            }
        } else {
            this.doctors!!.addAll(doctors)
        }
        notifyDataSetChanged()
    }

    companion object {
        private fun buildTagImageSpan(context: Context, text: String, @ColorInt color: Int): ImageSpan {
            // Padding with spaces leaves room on both sides of the text inside the tag.
            val s = " $text "
            val tag = TagDrawable(context, s, color)
            tag.mutate()
            val dp = DimensionUtils.dpToPx(context, 2)
            // Width is 5.5 dp per character; for example " New " has 5 characters and gives 27 dp
            // after truncating 27.5.
            tag.setBounds(0, 0, DimensionUtils.dpToPx(context, (s.length * 5.5).toInt()), dp)
            return ImageSpan(tag, ImageSpan.ALIGN_BASELINE)
        }
    }

}

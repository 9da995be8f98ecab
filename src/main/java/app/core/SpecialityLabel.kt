package app.core

import android.content.Context
import com.seldano.chat.domain.entities.Doctor

/**
 * The professional's speciality as shown on the profile.
 */
fun specialityLabel(doctor: Doctor, context: Context): String =
    doctor.speciality?.name ?: context.getString(R.string.seldano_speciality_general)

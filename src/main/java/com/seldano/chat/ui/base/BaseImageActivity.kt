/*
 * Besides serving as a base screen, its companion gathers helpers that start the medical-history
 * and professional-profile screens from any Context, passing ids as intent extras.
 */
package com.seldano.chat.ui.base

import android.content.Context
import android.content.Intent
import app.core.BaseActivity
import com.seldano.chat.activities.DoctorProfileActivity
import com.seldano.chat.activities.medicalhistory.AllergiesActivity
import com.seldano.chat.activities.medicalhistory.AllergyDetailActivity
import com.seldano.chat.activities.medicalhistory.DiseaseDetailActivity
import com.seldano.chat.activities.medicalhistory.DiseasesActivity
import com.seldano.chat.activities.medicalhistory.MedicationsActivity

/**
 * Base of the screens that show the chat's images, and the way into the medical chat's screens.
 */
open class BaseImageActivity : BaseActivity() {

    companion object {
        fun openMedications(context: Context) {
            context.startActivity(Intent(context, MedicationsActivity::class.java))
        }

        fun openDiseases(context: Context) {
            context.startActivity(Intent(context, DiseasesActivity::class.java))
        }

        fun openAllergies(context: Context) {
            context.startActivity(Intent(context, AllergiesActivity::class.java))
        }

        /**
         * openDiseaseDetail and openAddDisease start the same screen and differ only in whether
         * the disease_id extra is present.
         */
        fun openDiseaseDetail(context: Context, id: Long) {
            context.startActivity(Intent(context, DiseaseDetailActivity::class.java).putExtra("disease_id", id))
        }

        fun openAddDisease(context: Context) {
            context.startActivity(Intent(context, DiseaseDetailActivity::class.java))
        }

        /**
         * A null id is sent as 0, so the allergy_id extra is always present, unlike in addAllergy,
         * which leaves it out.
         */
        fun openAllergy(context: Context, id: Long?) {
            context.startActivity(Intent(context, AllergyDetailActivity::class.java).putExtra("allergy_id", id ?: 0L))
        }

        fun addAllergy(context: Context) {
            context.startActivity(Intent(context, AllergyDetailActivity::class.java))
        }

        /**
         * Opens the profile of the professional with this hash; nothing without one.
         */
        fun runImageActivity(context: Context, doctorHash: String?) {
            // A null hash starts nothing and reports nothing.
            if (doctorHash != null) {
                context.startActivity(Intent(context, DoctorProfileActivity::class.java).putExtra("doctorUserHash", doctorHash))
            }
        }
    }
}

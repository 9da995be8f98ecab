/*
 * Shows the medical history menu and opens the screen for the tapped entry. onCreate first builds
 * a map from each visibility option to a flag taken from the stored setup. It then wires a
 * four-entry click mapping and finally refreshes the shared client. The map is only passed on to
 * the documents screen, which receives it when the fourth row is tapped.
 */
package com.seldano.chat.activities.medicalhistory

import android.os.Bundle
import android.widget.AdapterView
import android.widget.ListView
import com.seldano.chat.SeldaNoClient
import com.seldano.chat.activities.medicalhistory.documents.MyDocumentsActivity
import com.seldano.chat.activities.medicalhistory.utils.MedicalHistoryVisibilityOptions
import com.seldano.chat.ui.base.BaseImageActivity
import app.core.BaseMedicalHistoryActivity
import app.core.LayoutResourceIds
import app.core.MedicalHistoryAdapter
import app.core.ToolbarConfig as MedicalHistoryToolbar
import app.core.SetupManager
import app.core.StringResourceIds
import app.core.ViewIds

class MedicalHistoryActivity : BaseMedicalHistoryActivity() {

    private lateinit var toolbar: MedicalHistoryToolbar
    /**
     * Filled by loadVisibilityOptions in onCreate, with one entry for every enum value.
     */
    private val visibilityOptions = HashMap<MedicalHistoryVisibilityOptions, Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar = MedicalHistoryToolbar(this, getString(StringResourceIds.seldano_medical_history_title))
        setToolbar(toolbar)

        setContentView(LayoutResourceIds.mediquo_activity_medical_history)

        loadVisibilityOptions()

        val adapter = MedicalHistoryAdapter(this)

        findViewById<ListView>(ViewIds.listview)?.adapter = adapter
        // Positions 0 to 3 open medications, diseases, allergies and documents in that order; a
        // tap at any other position does nothing.
        findViewById<ListView>(ViewIds.listview)?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> BaseImageActivity.openMedications(this)
                1 -> BaseImageActivity.openDiseases(this)
                2 -> BaseImageActivity.openAllergies(this)
                3 -> {
                    MyDocumentsActivity.newInstance(this, visibilityOptions)
                }
            }
        }

        resetClient()
    }

    private fun loadVisibilityOptions() {
        val options = SetupManager.getSetup(this)?.medicalHistory?.options
        // Options without their own flag keep the value set for the previous entry
        var isVisible = true
        // values() walks the enum in declaration order, which matters here. An entry declared
        // before reports, referrals and prescriptions gets true, and an entry declared after one
        // of them takes the flag of the nearest flagged entry above it. With no setup or no
        // options, every entry from the first flagged one onward is false.
        for (visibilityOption in MedicalHistoryVisibilityOptions.values()) {
            when (visibilityOption) {
                MedicalHistoryVisibilityOptions.reports -> isVisible = options?.hasMedicalReports ?: false
                MedicalHistoryVisibilityOptions.referrals -> isVisible = options?.hasMedicalDerivations ?: false
                MedicalHistoryVisibilityOptions.prescriptions -> isVisible = options?.hasPrescription ?: false
                else -> {
                }
            }
            visibilityOptions[visibilityOption] = isVisible
        }
    }

    private fun resetClient() {
        // toolbar is assigned earlier in onCreate, so this check passes when resetClient is called
        // from there.
        if (::toolbar.isInitialized) {
            SeldaNoClient.instance?.refresh()
        }
    }
}

/*
 * Shows the user's recorded diseases as a list and sends taps to other screens: a row opens that
 * disease's detail, and either add button opens the add screen. The list is filled only by
 * reload(). It fetches diseases from the medical history repository on an IO thread and applies
 * the result on the main thread. An empty result swaps the list and separator for an empty-state
 * layout, and a non-empty result does the reverse and gives the rows to the adapter.
 */
package com.seldano.chat.activities.medicalhistory

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import app.core.BaseActivity
import com.seldano.chat.ui.base.BaseImageActivity
import app.core.DiseasesAdapter
import app.core.ToolbarConfig as DiseasesToolbar
import app.core.LayoutResourceIds
import io.reactivex.android.schedulers.AndroidSchedulers as MainSchedulers
import io.reactivex.schedulers.Schedulers as SchedulerProvider
import app.core.StringResourceIds
import com.seldano.chat.data.UserRepository
import app.core.ViewIds

class DiseasesActivity : BaseActivity() {

    /**
     * Created in onCreate, and both loadDiseases and the row click listener read it, so they
     * depend on onCreate having run first.
     */
    private lateinit var adapter: DiseasesAdapter
    private var loading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(DiseasesToolbar(this, getString(StringResourceIds.seldano_medical_history_diseases)))

        setContentView(LayoutResourceIds.mediquo_activity_diseases)

        adapter = DiseasesAdapter(this)
        findViewById<ListView>(ViewIds.listview)?.adapter = adapter

        // The tapped position is turned into the disease's id through the adapter, so the detail
        // screen receives the record id rather than the row index.
        findViewById<ListView>(ViewIds.listview)?.setOnItemClickListener { _, _, i, _ ->
            BaseImageActivity.openDiseaseDetail(this, adapter.getItem(i).id)
        }
        findViewById<ImageView>(ViewIds.add_button)?.setOnClickListener {
            BaseImageActivity.openAddDisease(this)
        }
        // Offers the same add action as add_button, for when the empty layout is showing instead
        // of the list.
        findViewById<AppCompatButton>(ViewIds.add_button_empty)?.setOnClickListener {
            BaseImageActivity.openAddDisease(this)
        }
    }

    override fun reload() {
        super.reload()
        loadDiseases()
    }

    /**
     * The Disposable returned by subscribe is not kept, which is what the lint suppression covers.
     */
    @SuppressLint("CheckResult")
    private fun loadDiseases() {
        loading = true
        UserRepository.getInstance()?.medicalHistoryRepository?.getDiseases()
                ?.subscribeOn(SchedulerProvider.io())
                ?.observeOn(MainSchedulers.mainThread())
                ?.subscribe({ diseases ->
                    loading = false
                    // A null list leaves the screen as it was. An empty list hides the list
                    // without clearing the adapter, so any earlier rows stay in it while hidden.
                    if (diseases != null) {
                        if (diseases.isEmpty()) {
                            findViewById<RelativeLayout>(ViewIds.empty_layout)?.visibility = View.VISIBLE
                            findViewById<View>(ViewIds.separator)?.visibility = View.GONE
                            findViewById<ListView>(ViewIds.listview)?.visibility = View.GONE
                        } else {
                            findViewById<View>(ViewIds.separator)?.visibility = View.VISIBLE
                            findViewById<ListView>(ViewIds.listview)?.visibility = View.VISIBLE
                            findViewById<RelativeLayout>(ViewIds.empty_layout)?.visibility = View.GONE
                            adapter.setDiseases(diseases)
                        }
                    }
                }, { error ->
                    loading = false
                    error?.printStackTrace()
                })
    }

}

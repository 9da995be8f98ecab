package com.seldano.chat.activities.medicalhistory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import app.core.AllergiesAdapter
import app.core.Allergy
import app.core.BaseActivity
import com.seldano.chat.ui.base.BaseImageActivity
import app.core.LayoutResourceIds
import app.core.ResourceIds
import app.core.StringResourceIds
import app.core.ToolbarConfig
import com.seldano.chat.data.UserRepository

class AllergiesActivity : BaseActivity() {

    private lateinit var adapter : AllergiesAdapter
    private var loading = false
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar(ToolbarConfig(this,
            getString(StringResourceIds.seldano_medical_history_allergies)))
        setContentView(LayoutResourceIds.mediquo_activity_allergies)

        adapter = AllergiesAdapter(this)

        (findCachedViewById(ResourceIds.listview) as ListView?)?.adapter = adapter
        (findCachedViewById(ResourceIds.listview) as ListView?)?.onItemClickListener = object: AdapterView.OnItemClickListener{
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                detail(adapter.getItem(p2)?.id)
            }
        }

        (findCachedViewById(ResourceIds.add_button) as ImageView?)?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                add()
            }
        })

        (findCachedViewById(ResourceIds.add_button_empty) as AppCompatButton?)?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                add()
            }
        })
    }

    override fun onReady() {
        super.onReady()
        loadAllergies()
    }

    // Looks views up by id once and keeps them for later calls.
    override fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    @SuppressLint("CheckResult")
    private fun loadAllergies(){
        loading = true

        UserRepository.getInstance()?.medicalHistory()?.getAllergies()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object: Consumer<List<Allergy>> {
                override fun accept(p0: List<Allergy>?) {
                    loading = false
                    p0?.let {

                        if(p0.isEmpty()) {
                            (findCachedViewById(ResourceIds.empty_layout) as RelativeLayout?)?.visibility = VISIBLE
                            findCachedViewById(ResourceIds.separator)?.visibility = GONE
                            (findCachedViewById(ResourceIds.listview) as ListView?)?.visibility = GONE
                        }else{
                            findCachedViewById(ResourceIds.separator)?.visibility = VISIBLE
                            (findCachedViewById(ResourceIds.listview) as ListView?)?.visibility = VISIBLE
                            (findCachedViewById(ResourceIds.empty_layout) as RelativeLayout?)?.visibility = GONE

                            adapter.setAllergies(it)
                        }

                    }
                }

            }, object: Consumer<Throwable> {
                override fun accept(p0: Throwable?) {
                    loading = false
                    p0?.printStackTrace()
                }

            })
    }

    private fun detail(id : Long?){
        BaseImageActivity.openAllergy(this, id)
    }

    private fun add(){
        BaseImageActivity.addAllergy(this)
    }

}

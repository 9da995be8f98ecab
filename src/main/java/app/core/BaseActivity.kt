package app.core

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Base of the medical chat screens: the toolbar of the layout (id "toolbar") with the screen's
 * title, and a reload on every resume that tells the screen its data can be loaded.
 */
open class BaseActivity : AppCompatActivity() {

    private var toolbarConfig: ToolbarConfig? = null

    fun setToolbar(config: ToolbarConfig) {
        toolbarConfig = config
        applyToolbar()
    }

    fun setToolbarTitle(config: ToolbarConfig) {
        setToolbar(config)
    }

    fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        applyToolbar()
    }

    private fun applyToolbar() {
        val toolbar = getToolbar() ?: return
        toolbar.title = toolbarConfig?.title ?: ""
        toolbar.setNavigationIcon(R.drawable.mediquo_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    /**
     * Called on every resume; by default it tells the screen it is ready.
     */
    open fun reload() {
        onReady()
    }

    open fun onReady() {}

    open fun findCachedViewById(id: Int): View? = findViewById(id)
}

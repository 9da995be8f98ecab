/*
 * Shared base for the shake-and-win fragments, carrying a New Relic trace field and a guarded
 * navigation helper. Each subclass supplies its own destination id through getScreenId, and
 * navigateTo compares that id with the nav controller's current destination before acting.
 */
package com.galtetia.one.fragments.shake

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace

@Instrumented
abstract class BaseShakeFragment : Fragment(), TraceFieldInterface {
    @JvmField
    var trace: Trace? = null

    override fun _nr_setTrace(trace: Trace) {
        try {
            this.trace = trace
        } catch (e: Exception) {
        }
    }

    abstract fun getScreenId(): Int

    private val viewCache = LinkedHashMap<Int, View>()

    // Navigates only while this fragment is still the current destination
    fun navigateTo(destinationId: Int) {
        val navController = NavigationHelper.findNavController(this)
        val currentId = navController.currentDestination?.id
        val screenId = getScreenId()
        if (currentId != null) {
            if (currentId == screenId) {
                try {
                    // navigate throws IllegalArgumentException when the id cannot be reached from
                    // the current destination; it is caught, so the screen simply stays where it
                    // is.
                    navController.navigate(destinationId)
                } catch (e: IllegalArgumentException) {
                    // Ignore
                }
            }
        }
    }
}

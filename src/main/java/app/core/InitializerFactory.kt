/*
 * Creates ViewModels from a fixed set of initializers, choosing by exact class match against the
 * requested class.
 */
package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer

class InitializerFactory(
    private vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>, extras: CreationExtras): T {
        var vm: T? = null
        // Scans every initializer without stopping, so when several match the requested class the
        // last one wins; no match throws.
        initializers.forEach {
            if (it.clazz == modelClass) {
                vm = it.initializer.invoke(extras) as? T
            }
        }
        return vm ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }

}

package com.my.galtetia.core.di

import android.content.Context
import androidx.annotation.Keep
import com.my.galtetia.core.MyGaltetia

@Keep
interface ServiceLocatorActivity : ServiceLocatorProvider {

    val context: Context?

    val self: Any

    /**
     * Returns the ServiceLocator held by [MyGaltetia], or creates an [AppServiceLocator]
     * from the application context when none is set; null if that creation fails.
     */
    override val serviceLocator: ServiceLocator?
        get() {
            // A newly built locator is not stored in MyGaltetia here, so each read while none is set
            // builds another one.
            var serviceLocator = MyGaltetia.serviceLocator ?: try {
                // The cast throws when applicationContext is null; the catch turns that, or any
                // constructor failure, into null.
                AppServiceLocator(MyGaltetia.applicationContext as Context)
            } catch (e: Exception) {
                null
            }
            return serviceLocator
        }

}

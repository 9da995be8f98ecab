/*
 * Turns a finished last-location request into a stored location. It takes the device fix when one
 * came back and otherwise the location LocationController reports, then saves it as JSON under a
 * fixed preferences key.
 */
package com.galtetia.one.marketplace.views.activity

import android.location.Location

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.GsonBuilder
import com.galtetia.one.controller.LocationController
import com.galtetia.one.controller.PreferencesController
import com.galtetia.one.model.OneLocation

internal object LastLocationListener : OnCompleteListener<Location> {
    override fun onComplete(task: Task<Location>) {
        val gson = GsonBuilder().create()
        // Complete listeners also fire on failure or cancellation, and a successful task can still
        // yield null when no fix is cached; all these cases take the fallback.
        val result: OneLocation = if (task.isSuccessful && task.result != null) {
            OneLocation(task.result.latitude, task.result.longitude)
        } else {
            LocationController.currentLocation()
        }
        PreferencesController.save("OneLocationLastLocation", gson.toJson(result))
    }
}

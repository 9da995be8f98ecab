package app.core

import com.seldano.chat.domain.entities.Doctor

/**
 * Result of fetching a professional; both default to doing nothing.
 */
interface DoctorCallback {
    fun onDoctorLoaded(professional: Doctor?) {}

    fun onError(error: String?) {}
}

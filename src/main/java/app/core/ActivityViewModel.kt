package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.my.galtetia.MyGaltetiaError

/**
 * View model every BaseActivity has. It turns backend errors into what the screen shows: an
 * expired session (HTTP 401, or a response naming SESSION_EXPIRED) asks the screen to sign in
 * again, any other error is shown as a message. The caller of reportError learns whether the
 * session was renewed.
 */
open class ActivityViewModel : ViewModel() {

    val uiState = MutableLiveData<StateEvent<UiState>>()

    private var pendingCallback: ((Boolean) -> Unit)? = null

    fun <T> reportError(entry: ErrorInfo.Entry<T>, callback: (Boolean) -> Unit) {
        if (entry.code == 401 || entry.message.contains("SESSION_EXPIRED")) {
            pendingCallback = callback
            uiState.value = StateEvent(UiState.AuthError(entry.message, entry.code))
        } else {
            uiState.value = StateEvent(UiState.Message(entry.message))
            callback(false)
        }
    }

    fun onAuthSuccess() {
        pendingCallback?.invoke(true)
        pendingCallback = null
    }

    fun onAuthFailure(error: MyGaltetiaError?) {
        pendingCallback?.invoke(false)
        pendingCallback = null
        error?.errorDescription?.let { uiState.value = StateEvent(UiState.Message(it)) }
    }
}

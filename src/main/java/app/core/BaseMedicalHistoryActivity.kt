package app.core

import android.os.Bundle
import android.view.WindowManager
import com.seldano.chat.data.UserRepository

/**
 * Base of the medical history screens: unless the host allows screenshots, the medical data on
 * them cannot be captured.
 */
open class BaseMedicalHistoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (UserRepository.getInstance()?.screenshotsActivated() == false) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}

package app.core

import android.content.Context
import com.seldano.chat.data.UserRepository
import com.seldano.chat.domain.entities.Setup

object SetupManager {
    /**
     * The setup the service gave for the API key, or null before it has been loaded.
     */
    fun getSetup(context: Context): Setup? = UserRepository.getInstance()?.setupData
}

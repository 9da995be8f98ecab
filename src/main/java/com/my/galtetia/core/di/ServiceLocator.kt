package com.my.galtetia.core.di

import android.content.Context
import androidx.annotation.Keep
import com.my.galtetia.authorization.data.service.MyAuthorizaticationService
import com.my.galtetia.core.configuration.Configuration
import com.my.galtetia.storage.data.service.AuthStateStorageService
import com.my.galtetia.storage.data.service.UserStorageService
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import net.openid.appauth.AuthorizationService

@Keep
interface ServiceLocator {

    val context: Context

    val configuration: Configuration

    val authStateStorageService: AuthStateStorageService

    val userStorageService : UserStorageService

    val authorizationService: AuthorizationService

    val myAuthorizaticationService: MyAuthorizaticationService

    /**
     * A var because the default newExecutorService reassigns it, so implementations must expose a
     * setter.
     */
    var executorService: ExecutorService

    /**
     * Replaces the executor with a new single-thread executor.
     */
    fun newExecutorService() {
        // The previous executor is shut down here. Tasks already queued on it
        // keep running there.
        val previous = executorService
        executorService =
            Executors.newSingleThreadExecutor()
        previous.shutdown()
    }
}

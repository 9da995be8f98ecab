/*
 * Builds, for each locator, the services the app reaches through ServiceLocator from one context:
 * shared configuration and storage singletons, an AppAuth AuthorizationService and a single-thread
 * executor. Every property is filled at construction, so creating the locator creates all of them
 * at once.
 */
package com.my.galtetia.core.di

import android.content.Context
import androidx.annotation.Keep
import net.openid.appauth.AppAuthConfiguration as AuthServiceConfiguration
import com.my.galtetia.authorization.data.service.MyAuthorizaticationService
import com.my.galtetia.core.configuration.Configuration
import com.my.galtetia.storage.data.service.AuthStateStorageService
import com.my.galtetia.storage.data.service.UserStorageService
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import net.openid.appauth.AuthorizationService

@Keep
class AppServiceLocator(applicationContext: Context) : ServiceLocator {
    override val context: Context = applicationContext

    override val configuration: Configuration = Configuration.getInstance(context)

    override val authStateStorageService: AuthStateStorageService =
        AuthStateStorageService.getInstance(context)

    override val userStorageService: UserStorageService =
        UserStorageService.getInstance(context)

    /**
     * The AppAuth service is given the connection builder from Configuration, so its network
     * requests use the connections that builder opens.
     */
    override val authorizationService: AuthorizationService =
        AuthorizationService(
            context,
            AuthServiceConfiguration.Builder().setConnectionBuilder(
                Configuration.getInstance(context).connectionBuilder
            ).build()
        )

    override val myAuthorizaticationService: MyAuthorizaticationService =
        MyAuthorizaticationService()

    /**
     * Declared var so ServiceLocator.newExecutorService can swap in a fresh executor after
     * shutting this one down.
     */
    override var executorService: ExecutorService = Executors.newSingleThreadExecutor()

}

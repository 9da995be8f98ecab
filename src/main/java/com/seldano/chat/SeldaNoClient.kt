/*
 * Serves as the single entry point for a chat SDK, with one instance created through newInstance
 * and held in the companion. Construction stores the application, applies an optional locale and
 * starts encryption setup. Only when that setup succeeds does configureSdk create the
 * UserRepository, run its setup and possibly request a Firebase push token. Most public methods
 * forward to UserRepository.getInstance() and do nothing while it returns null, so calls made
 * before the repository exists have no effect. Exceptions from the repository and from
 * initialization are caught and printed rather than thrown.
 */
package com.seldano.chat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.annotation.Keep
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.seldano.chat.data.webservices.CustomerSdkBuildMode
import com.seldano.chat.domain.entities.Setup
import com.seldano.chat.fcm.MDFirebaseMessagingService
import com.seldano.mdsecure.sharedpref.encryption.MDEncryptionException
import app.core.AuthService
import app.core.ChatConfig
import app.core.ChatEventListener
import app.core.EncryptionCallback
import app.core.EncryptionManager
import app.core.LocaleHelper
import app.core.PushTask
import com.google.android.gms.tasks.OnCompleteListener as PushTaskListener
import app.core.SdkInitializer
import com.seldano.chat.data.UserRepository
import java.util.Locale

class SeldaNoClient private constructor(
    application: Application,
    apiKey: String,
    targetEnvironment: CustomerSdkBuildMode,
    encryptionEnabled: Boolean,
    encryptionPassword: String?,
    locale: Locale?,
) {
    private var intent: Intent? = null
    /**
     * Assigned as the first step of init, before anything else reads it; handlePushMessage and
     * initEncryption depend on it.
     */
    private lateinit var application: Application

    /**
     * Passes an incoming push message to the SDK's push handler.
     *
     * @param remoteMessage  the incoming push notification
     * @param splashActivityClass  the activity class passed on to the push handler
     * @return the push handler's result, or false without an application context
     */
    fun handlePushMessage(
        remoteMessage: RemoteMessage,
        splashActivityClass: Class<out Activity>?,
    ): Boolean =
        if (application.applicationContext != null) {
            // The push handler receives the application context rather than an activity context.
            MDFirebaseMessagingService.handleRemoteMessage(application.applicationContext, remoteMessage, splashActivityClass)
        } else {
            false
        }

    /**
     * Passes a new push token to the user repository.
     *
     * @param token  the new push token
     */
    fun updatePushToken(token: String) {
        // If the repository has not been created yet, the token is dropped and not kept for later.
        val userRepository = UserRepository.getInstance()
        if (userRepository != null) {
            userRepository.setPushToken(token)
        }
    }

    /**
     * Authenticates the user.
     *
     * @param userToken [String] the token for which we are authenticating.
     * @param authenticationListener [SeldaNoClient.AuthenticationListener] listener notified of the authentication result.
     */
    fun authenticate(
        userToken: String?,
        authenticationListener: AuthenticationListener?,
    ) {
        try {
            // A null token makes no call, so the listener is never notified; an exception from the
            // repository is printed and the listener is not notified either.
            userToken?.let {
                UserRepository.getInstance()?.authenticate(
                    it,
                    AuthenticationCallback(authenticationListener),
                )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Allow registration of ChatEventListener
     *
     * @param chatEventListener [ChatEventListener] listener for the possible chat events
     */
    fun addEventListener(chatEventListener: ChatEventListener) {
        try {
            // Without a repository the listener is not registered and no error is reported.
            UserRepository.getInstance()?.addEventListener(chatEventListener)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun getConfig(): ChatConfig? = null

    fun getCustomView(): View? = null

    fun getChatListener(): ChatListener? = null

    fun getIntent(): Intent? = intent

    /**
     * Indicates if this SDK instance has been initialized
     */
    fun isInitialized(): Boolean = UserRepository.getInstance()?.isSdkInitialized ?: false

    /**
     * Initializes the SDK dependencies; returns false for a null context or when initialization fails.
     */
    fun initializeDependencies(context: Context?): Boolean {
        return try {
            context?.let {
                // An exception thrown by SdkInitializer.initialize is caught below and turns into
                // false.
                SdkInitializer.initialize(it)
                true
            } ?: false
        } catch (exception: Exception) {
            exception.printStackTrace()
            false
        }
    }

    fun setScreenshotsActivated(areScreenshotsActivated: Boolean): SeldaNoClient? {
        val userRepository = UserRepository.getInstance()
        userRepository?.setScreenshotsActivated(areScreenshotsActivated)
        // Returns the companion's current instance to allow chaining; after clearInstance this is
        // null.
        return instance
    }

    /**
     * Loads the customer's setup again, so the screens follow its latest options.
     */
    fun refresh() {
        // The result is discarded, because SetupCallback ignores both the error and the setup
        // data.
        UserRepository.getInstance()?.setup(SetupCallback())
    }

    interface ChatListener

    interface VideoCallRequestListener

    /**
     * Listener for authentication process
     */
    interface AuthenticationListener {
        /**
         * Called by [SeldaNoClient] when authentication task failed
         *
         * @param throwable [Throwable] error of the authentication request
         */
        fun onError(throwable: Throwable?)

        /**
         * Called by [SeldaNoClient] when authentication task performed successfully
         */
        fun onSuccess()
    }

    fun clearInstance() {
        // The next newInstance call then builds a fresh client and runs init again with the new
        // arguments.
        instance = null
    }

    @Keep
    companion object {
        var instance: SeldaNoClient? = null
            private set

        @JvmStatic
        fun newInstance(
            application: Application,
            apiKey: String,
            targetEnvironment: CustomerSdkBuildMode,
            isSharedPreferencesEncrypted: Boolean,
            encryptionpassword: String?,
            locale: Locale? = null,
        ): SeldaNoClient? {
            // While an instance exists, the arguments of later calls are ignored and the existing
            // client is returned.
            if (instance == null) {
                instance =
                    SeldaNoClient(
                        application,
                        apiKey,
                        targetEnvironment,
                        isSharedPreferencesEncrypted,
                        encryptionpassword,
                        locale,
                    )
            }
            return instance
        }

        var videoCallRequestListener: VideoCallRequestListener? = null
            private set
    }

    /**
     * Ignores both the error and the setup data, so setup failures are not reported anywhere.
     */
    private class SetupCallback : UserRepository.SetupListener {
        override fun onSetup(
            error: Throwable?,
            setupData: Setup?,
        ) {
        }
    }

    init {
        try {
            // This must come first, since initEncryption reads application.applicationContext.
            this.application = application
            locale?.let {
                // The locale is applied before encryption setup starts.
                LocaleHelper.setLocale(application.applicationContext, it)
            }
            initEncryption(apiKey, targetEnvironment, encryptionEnabled, encryptionPassword)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initEncryption(
        apiKey: String,
        targetEnvironment: CustomerSdkBuildMode,
        isEncryptionEnabled: Boolean,
        password: String?,
    ) {
        try {
            // configureSdk runs only from onSuccess. onFailure does nothing, so a failed setup
            // leaves no repository, isInitialized stays false and the forwarding methods have no
            // effect. Only MDEncryptionException is caught here; any other exception reaches the
            // catch in init.
            EncryptionManager.initialize(
                application.applicationContext,
                password,
                object : EncryptionCallback {
                    override fun onSuccess() {
                        configureSdk(apiKey, targetEnvironment)
                    }

                    override fun onFailure(exception: Exception) {
                    }
                },
                isEncryptionEnabled,
            )
        } catch (exception: MDEncryptionException) {
            exception.printStackTrace()
        }
    }

    private fun configureSdk(
        apiKey: String,
        targetEnvironment: CustomerSdkBuildMode,
    ) {
        application?.applicationContext?.let {
            val userRepository = UserRepository.create(
                it,
                targetEnvironment,
                apiKey,
            )
            userRepository.setApiKey(apiKey)
            userRepository.setup(SetupCallback())

            // The Firebase token is requested only when the repository reports no setup data at
            // this point; the TokenCompleteListener then registers it.
            if (userRepository.getSetupData() == null) {
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener(TokenCompleteListener())
            }
        }
    }

    private class AuthenticationCallback(private val listener: AuthenticationListener?) :
        AuthService.ResultCallback {
        override fun onResult(
            error: Throwable?,
            statusCode: Int,
            data: Any?,
        ) {
            // Success needs both status 200 and no error. For example, status 201 with a null
            // error still calls onError(null).
            if (statusCode == 200 && error == null) {
                listener?.onSuccess()
            } else {
                listener?.onError(error)
            }
        }
    }

    private class TokenCompleteListener : PushTaskListener<String?> {
        override fun onComplete(task: PushTask<String?>) {
            // A failed task or a null token registers nothing and does not retry.
            if (task.isSuccessful && task.result != null) {
                val token = task.result
                if (token != null) {
                    val userRepository = UserRepository.getInstance()
                    userRepository?.registerPushToken(token)
                }
            }
        }
    }
}

package app.core

import com.google.gson.Gson
import dagger.Lazy
import javax.inject.Inject

/**
 * What the app's session manager gets from the object graph (AppComponent.inject): the login
 * repository that exchanges auth codes, and the app's Gson.
 */
abstract class BaseAuthManager {

    @Inject
    lateinit var loginRepository: Lazy<LoginRepository>

    @Inject
    lateinit var gson: Gson
}

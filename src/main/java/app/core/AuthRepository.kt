/*
 * Logs in by wrapping one API-service call in an anonymous ApiCall and awaiting its result, which
 * is returned unchanged. The code, code verifier and redirect URI are read from the AuthCodeModel
 * and passed to the service's login.
 */
package app.core

import android.annotation.SuppressLint
import com.galtetia.one.marketplace.mvvm.data.models.AuthCodeModel
import com.galtetia.one.marketplace.mvvm.data.models.LoginModel
import com.galtetia.one.marketplace.network.MyGaltetiaApiService
import javax.inject.Inject

/**
 * Exchanges a MyGaltetia auth code for a login through [MyGaltetiaApiService].
 */
class AuthRepository @Inject constructor(
    private val myGaltetiaApiService: MyGaltetiaApiService
) : LoginRepository {

    override suspend fun login(authCode: AuthCodeModel): LoginResult<LoginModel> =
        object : ApiCall<LoginModel>() {
            override suspend fun execute(): LoginResult<LoginModel> {
                // A null code or null request becomes an empty string, so the service call still
                // goes ahead.
                val code = authCode.code ?: ""
                val codeVerifier = authCode.request?.codeVerifier ?: ""
                val redirectUri = authCode.request?.redirectUri ?: ""
                return myGaltetiaApiService.login(code, codeVerifier, redirectUri)
            }

            @SuppressLint("CheckResult")
            override fun onResult(result: LoginResult<LoginModel>) {
            }
        }.await()
}

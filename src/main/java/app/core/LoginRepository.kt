package app.core

import com.galtetia.one.marketplace.mvvm.data.models.AuthCodeModel
import com.galtetia.one.marketplace.mvvm.data.models.LoginModel

/**
 * Exchanges the auth code of a MyGaltetia authorization for the app's login (token and user).
 */
interface LoginRepository {
    suspend fun login(authCode: AuthCodeModel): Resource<LoginModel>
}

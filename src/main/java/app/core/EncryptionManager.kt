package app.core

import android.content.Context
import android.util.Base64
import com.seldano.mdsecure.sharedpref.encryption.MDEncryptionException
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Sets up the encryption of the medical chat's stored data: a key derived from the host's password
 * and a salt kept on the device.
 */
object EncryptionManager {
    private const val STORE_NAME = "seldano_encryption"
    private const val KEY_SALT = "salt"

    /**
     * The helper that encrypts stored values, or null while encryption is off.
     */
    var helper: EncryptionHelper? = null
        private set

    @Throws(MDEncryptionException::class)
    fun initialize(context: Context, password: String?, callback: EncryptionCallback, enabled: Boolean) {
        if (!enabled) {
            helper = null
            callback.onSuccess()
            return
        }
        try {
            val prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
            val salt = prefs.getString(KEY_SALT, null)?.let { Base64.decode(it, Base64.NO_WRAP) }
                ?: ByteArray(16).also {
                    SecureRandom().nextBytes(it)
                    prefs.edit().putString(KEY_SALT, Base64.encodeToString(it, Base64.NO_WRAP)).apply()
                }
            val spec = PBEKeySpec(password.orEmpty().toCharArray(), salt, 10000, 256)
            val secret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
            helper = EncryptionHelper(SecretKeySpec(secret, "AES"))
        } catch (e: GeneralSecurityException) {
            callback.onFailure(e)
            throw MDEncryptionException("Cannot set up the encryption key", e)
        }
        callback.onSuccess()
    }
}

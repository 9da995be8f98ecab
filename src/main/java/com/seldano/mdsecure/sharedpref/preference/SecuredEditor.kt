/*
 * Wraps a SharedPreferences editor so every put encrypts its value with EncryptionHelper and
 * stores it as a string under the unchanged key. Remove, clear, apply and commit pass straight
 * through, and puts return this wrapper so chained puts stay encrypted.
 */
package com.seldano.mdsecure.sharedpref.preference

import android.content.SharedPreferences
import androidx.annotation.Keep
import app.core.EncryptionHelper

class SecuredEditor(private val encryptor: EncryptionHelper, private val editor: SharedPreferences.Editor):
    SharedPreferences.Editor {

    override fun putString(key: String?, value: String?): SecuredEditor {

        editor.putString(key, encryptor.encrypt(value))
        return this
    }

    /**
     * Non-string values are stored as strings too, so reading them needs decryption and conversion
     * rather than getLong on the plain preferences.
     */
    override fun putLong(key: String?, value: Long): SecuredEditor {
        editor.putString(key, encryptor.encrypt(value))
        return this
    }

    override fun putInt(key: String?, value: Int): SecuredEditor {
        editor.putString(key, encryptor.encrypt(value))
        return this
    }

    override fun putFloat(key: String?, value: Float): SecuredEditor {
        editor.putString(key, encryptor.encrypt(value))
        return this
    }

    override fun putBoolean(key: String?, value: Boolean): SecuredEditor {
        editor.putString(key, encryptor.encrypt(value))
        return this
    }

    override fun putStringSet(key: String?, values: MutableSet<String>?): SecuredEditor {
        editor.putString(key, encryptor.encrypt(values))
        return this
    }

    override fun apply() {
        editor.apply()
    }

    /**
     * Keys are stored unencrypted, so the same plain key removes the entry.
     */
    override fun remove(key: String?): SecuredEditor {
        editor.remove(key)
        return this
    }

    override fun clear(): SecuredEditor {
        editor.clear()
        return this
    }

    override fun commit(): Boolean {
        return editor.commit()
    }

    @Keep
    companion object {
        fun compatibilitySave(editor: SharedPreferences.Editor) {
            editor.apply()
        }
    }
}

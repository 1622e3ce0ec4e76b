/*
 * Turns a string into Base64 text by RSA-encrypting it with the public half of a key pair fetched
 * from keyGenerator under passwordAlias, and turns that text back with the private half. One
 * Cipher instance is shared and re-initialized in the needed mode on every call, so saveData
 * output feeds loadData.
 */
package pl.norririo.library.android_shared_preferences_library.security

import android.content.Context
import android.util.Base64
import java.security.Key
import java.security.KeyPair
import javax.crypto.Cipher

class Keychain(context: Context, passwordAlias: String) {

    private val transformation = "RSA/ECB/PKCS1Padding"
    private val keyGenerator = SecurityKeyGenerator(context)
    private val cipher: Cipher = Cipher.getInstance(transformation)
    private var masterKey: KeyPair? = null

    init {
        masterKey = keyGenerator.getAndroidKeyStoreAsymmetricKeyPair(passwordAlias)
    }

    fun saveData(data: String): String {
        return encrypt(data, masterKey?.public)
    }

    fun loadData(data: String): String {
        return decrypt(data, masterKey?.private)
    }

    private fun encrypt(data: String, key: Key?): String {
        return cipher.run {
            init(Cipher.ENCRYPT_MODE, key)
            Base64.encodeToString(doFinal(data.toByteArray()), Base64.DEFAULT)
        }
    }

    private fun decrypt(data: String, key: Key?): String {
        return cipher.run {
            init(Cipher.DECRYPT_MODE, key)
            // Reverses encrypt step by step: Base64-decode the text, RSA-decrypt the bytes, then
            // read them as UTF-8.
            String(doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
        }
    }
}

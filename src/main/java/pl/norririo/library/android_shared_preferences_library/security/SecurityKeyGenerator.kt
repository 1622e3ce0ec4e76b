/*
 * Gets or creates RSA key pairs in the AndroidKeyStore provider. A pair already stored under the
 * alias is returned as it is; otherwise a new one is generated there under that alias, with the
 * key spec chosen by API level.
 */
package pl.norririo.library.android_shared_preferences_library.security

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar
import javax.security.auth.x500.X500Principal

/**
 * RSA key pairs kept in the Android key store under an alias.
 */
class SecurityKeyGenerator(private val context: Context) {

    /**
     * The Android key store is loaded with a null parameter because it needs no stream or
     * password.
     */
    private val keyStore: KeyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }

    /**
     * The pair stored under alias, made and stored first if there is none.
     */
    fun getAndroidKeyStoreAsymmetricKeyPair(alias: String): KeyPair? {
        val privateKey = keyStore.getKey(alias, null) as? PrivateKey
        val publicKey = keyStore.getCertificate(alias)?.publicKey
        // Both parts are needed: a private key without a certificate falls through, and a new pair
        // is generated.
        if (privateKey != null && publicKey != null) return KeyPair(publicKey, privateKey)
        val spec: AlgorithmParameterSpec = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the key serves only encryption and decryption, with PKCS#1 padding.
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build()
        } else {
            // Before API 23 the key needs a self-signed certificate; this one is valid for 20 years.
            val start = Calendar.getInstance()
            val end = Calendar.getInstance().apply { add(Calendar.YEAR, 20) }
            @Suppress("DEPRECATION")
            KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(X500Principal("CN=$alias"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.time)
                .setEndDate(end.time)
                .build()
        }
        // Generating through the AndroidKeyStore provider stores the pair under alias, so the next
        // call finds it.
        return KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE)
            .apply { initialize(spec) }
            .generateKeyPair()
    }

    private companion object {
        const val KEY_STORE = "AndroidKeyStore"
    }
}

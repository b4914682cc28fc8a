/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, with the ciphertext carried as NO_WRAP
 * Base64. encrypt and decrypt each hash the secret with getSha512_SecureKey, keep the first 32 hex
 * characters as key bytes, and call init, which replaces the shared cipher field before doFinal
 * runs. update uses whatever cipher the last init left, so it needs an earlier encrypt or decrypt
 * on the same instance. The IV lives in the companion object and every instance shares it.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.utilities.kotlin

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.internal.and

class AES256 {

    private var cipher: Cipher? = null

    val IVSize: Int
        get() = IV_SIZE

    val blockSize: Int
        get() = BLOCK_SIZE

    val isCBC: Boolean
        get() = true

    private fun init(mode: Int, key: ByteArray) {
        var key = key
        // CBC needs a 16-byte IV, so a longer companion IV is cut and stored back.
        if (IV.size > IV_SIZE) {
            IV = IV.copyOf(IV_SIZE)
        }
        if (key.size > BLOCK_SIZE) {
            key = key.copyOf(BLOCK_SIZE)
        }
        try {
            val skeySpec = SecretKeySpec(key, "AES")
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            synchronized(Cipher::class.java) {
                cipher!!.init(mode, skeySpec, IvParameterSpec(IV))
            }
        } catch (e: Exception) {
            // Clearing the field on failure makes a later update fail at cipher!! instead of using
            // an uninitialized cipher.
            cipher = null
            throw e
        }

    }

    @Throws(Exception::class)
    fun update(input: ByteArray, inputOffset: Int, length: Int, output: ByteArray, outputOffset: Int) {
        cipher!!.update(input, inputOffset, length, output, outputOffset)
    }

    fun encrypt(input: String, secret: String?): String {
        val base64: String
        var key = getSha512_SecureKey(secret)
        // The SHA-512 hex string has 128 characters, and the first 32 become a 32-byte, 256-bit
        // key.
        key = key!!.substring(0,BLOCK_SIZE)
        init(Cipher.ENCRYPT_MODE, key.toByteArray())
        base64 = Base64.encodeToString(cipher!!.doFinal(input.toByteArray()), Base64.NO_WRAP)
        return base64
    }

    fun decrypt(input: String, secret: String?): String {
        val plainText: String
        var key = getSha512_SecureKey(secret)
        key = key!!.substring(0,BLOCK_SIZE)
        init(Cipher.DECRYPT_MODE, key.toByteArray())
        plainText = String(cipher!!.doFinal(Base64.decode(input, Base64.NO_WRAP)))
        return plainText
    }

    @Throws(UnsupportedEncodingException::class)
    fun getSha512_SecureKey(keyToHash: String?): String? {
        var generatedPassword: String? = null
        try {
            val md = MessageDigest.getInstance("SHA-512")
            val bytes = md.digest(keyToHash!!.toByteArray(charset("UTF-8")))
            val sb = StringBuilder()
            for (i in bytes!!.indices) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
                // byte 0x05 gives 261, then "105", then "05".
                sb.append(((bytes[i] and 0xff) + 0x100).toString(16).substring(1))
            }
            generatedPassword = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            // On this path null is returned, so key!! in encrypt or decrypt throws.
            e.printStackTrace()
        }

        return generatedPassword
    }

    companion object {
        var IV = byteArrayOf(0x41, 0x01, 0x02, 0x17, 0x04, 0x05, 0x06, 0x07, 0x20, 0x15, 0x0A, 0x0B, 0x0C, 0x0D, 0x54, 0x2D)
        private val IV_SIZE = 16

        private val BLOCK_SIZE = 32
    }
}

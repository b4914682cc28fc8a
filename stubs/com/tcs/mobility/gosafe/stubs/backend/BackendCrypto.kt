package com.tcs.mobility.gosafe.stubs.backend

/*
 * Stand-in for the backend's side of the app's field encryption (part of the local backend stand-in,
 * see BackendStandIn). The app encrypts its personal fields (e-mail, PIN ...) with AES/CBC/PKCS5: the key
 * is the first 32 characters of the SHA-512 hex digest of a key text (the bearer token of the call, or the
 * app's client key for the OAuth password grant), with a fixed IV, and the result is sent as Base64.
 */

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Reads and writes the app's encrypted request fields.
 */
object BackendCrypto {

    /** The IV the app uses for every field. */
    private val IV = byteArrayOf(0x41, 0x01, 0x02, 0x17, 0x04, 0x05, 0x06, 0x07, 0x20, 0x15, 0x0a, 0x0b, 0x0c, 0x0d, 0x54, 0x2d)

    /** The field names the app encrypts (top level of a request body). */
    val PERSONAL_FIELDS = listOf("uniqueId", "emailId", "password", "newPin", "oldPin", "pin", "email", "oldPassword", "newPassword", "loginId")

    private fun cipher(mode: Int, keyText: String): Cipher {
        val digest = MessageDigest.getInstance("SHA-512").digest(keyText.toByteArray(Charsets.UTF_8))
        val hex = digest.joinToString("") { String.format("%02x", it.toInt() and 0xff) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(hex.substring(0, 32).toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(IV))
        return cipher
    }

    fun encrypt(clear: String, keyText: String): String =
            Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, keyText).doFinal(clear.toByteArray(Charsets.UTF_8)))

    /**
     * The clear text of [value] under the first of [keyTexts] that opens it; [value] itself when none does
     * (the app sends a field in clear when its own encryption fails).
     */
    fun decrypt(value: String, vararg keyTexts: String): String {
        for (keyText in keyTexts) {
            try {
                return String(cipher(Cipher.DECRYPT_MODE, keyText).doFinal(Base64.getDecoder().decode(value)), Charsets.UTF_8)
            } catch (e: Exception) {
                // not encrypted under this key
            }
        }
        return value
    }
}

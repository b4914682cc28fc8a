/*
 * Encrypts and decrypts strings with AES in CBC mode, turning text into Base64 and back, when
 * UtilConstants.DATABASE_ENCRYPTION_REQUIRED is on. All state sits in the companion object and is
 * shared by every caller. The first encrypt or decrypt call reads the Android secure-settings id
 * and derives a key from it, and both fields then stay set for the rest of the process. The cipher
 * key and IV both come from the Base64 form of that id, so a given input always gives the same
 * output on one device. When a handled failure occurs, the input is returned unchanged.
 */
package braroza.newutilities

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.AES256
import com.tcs.mobility.gosafe.utilities.Base64Codec
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class FrameworkKeyGenerator {

    companion object {
        private val ENCRYPTION_TYPE = "AES"
        private val TAG = "DwEncryption"
        //region fields
        private var deviceId: String? = null
        /**
         * Set only by setAESKey. While it is null, encrypt and decrypt skip the cipher and return
         * their input.
         */
        private  var key: ByteArray?= null
        //endregion

        /** Returns false if the key already exists or could not be created. */
        private fun generateUniqueId(context: Context): Boolean {
            var result = false
            // Once key is set this does nothing, so after one success the device id and key are
            // not computed again.
            if (key == null) {
                if (deviceId == null) {
                    deviceId = generateDeviceId(context)
                }
                result = setAESKey()
            }
            return result
        }

        private fun generateDeviceId(context: Context): String {
            return Settings.Secure.getString(context.getContentResolver(), "android_id")
        }

        private fun setAESKey(): Boolean {
            var result = true
            try {
                // Any exception here, including a null hash result, is caught and turned into
                // false. Key stays null, so the next encrypt or decrypt call tries again.
                val keyString = AES256.getSha512_SecureKey(deviceId!!)
                key = keyString!!.toByteArray(charset("UTF-8"))
            } catch (e: Exception) {
                result = false
            }

            return result
        }

        /**
         * null can be sent as dummy string to generate encryption key
         * In case of exception value passed is returned as it is.
         * Encrypt First starts generating the key if not already generated
         */
        fun encrypt(context: Context, mClear: String?): String? {
            var mClear = mClear
            if (key == null) {
                generateUniqueId(context)
            }
            // Null becomes an empty string, so encrypting null returns "" rather than null.
            if (mClear == null) {
                mClear = ""
            }
            if (UtilConstants.DATABASE_ENCRYPTION_REQUIRED) {
                // Empty text is not encrypted and comes back as it is.
                if (key != null && !TextUtils.isEmpty(mClear)) {
                    try {
                        // For example, a 16-character id gives 16 bytes, whose Base64 text is 24
                        // characters. The first 16 of those characters become the IV and also,
                        // through skeySpec, a 16-byte AES-128 key.
                        val ivString = Base64Codec.encode(deviceId!!.toByteArray(charset("UTF-8"))).substring(0, 16)
                        val iv = IvParameterSpec(ivString.toByteArray(charset("UTF-8")))

                        // The key material is the same 16 bytes as the IV, so decrypt must rebuild
                        // it from the same device id to read this output.
                        val skeySpec = SecretKeySpec(ivString.toByteArray(charset("UTF-8")), ENCRYPTION_TYPE)

                        val cipher =  Cipher.getInstance("AES/CBC/PKCS5Padding")
                        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
                        // PKCS5 padding rounds the UTF-8 bytes up to the next multiple of 16. A
                        // 5-byte input gives 16 bytes of ciphertext, which is 24 Base64
                        // characters.
                        val encrypted = cipher.doFinal(mClear.toByteArray(charset("UTF-8")))
                        // NO_WRAP keeps the result on one line, with no newline characters.
                        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
                    } catch (e: InvalidKeyException) {
                    } catch (e: NoSuchAlgorithmException) {
                    } catch (e: NoSuchPaddingException) {
                    } catch (e: IllegalBlockSizeException) {
                    } catch (e: BadPaddingException) {
                    } catch (e: InvalidAlgorithmParameterException) {
                    }

                }
                // Reached when no key exists, when the text is empty, or when one of the listed
                // cipher exceptions was caught.
                return mClear
            } else {
                return mClear
            }
        }

        /**
         * In case of exception value passed is returned as it is.
         * Decrypt First starts generating the key if not already generated
         */
        fun decrypt(context: Context, encrypted: String?): String? {
            // Uses the same lazy setup as encrypt, so either method may be called first.
            if (key == null) {
                generateUniqueId(context)
            }
            if (UtilConstants.DATABASE_ENCRYPTION_REQUIRED) {
                // Null or empty input skips decryption and is returned as it is, so null stays
                // null.
                if (key != null && !TextUtils.isEmpty(encrypted)) {
                    try {
                        val ivString = Base64Codec.encode(deviceId!!.toByteArray(charset("UTF-8"))).substring(0, 16)
                        val iv = IvParameterSpec(ivString.toByteArray(charset("UTF-8")))
                        val skeySpec = SecretKeySpec(ivString.toByteArray(charset("UTF-8")), ENCRYPTION_TYPE)
                        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv)
                        // DEFAULT decoding accepts the single-line NO_WRAP text that encrypt
                        // produces. Text made with a different key usually fails at padding with
                        // BadPaddingException.
                        val original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
                        return String(original, Charset.forName("UTF-8"))
                    }catch (e: InvalidKeyException) {
                    } catch (e: NoSuchAlgorithmException) {
                    } catch (e: NoSuchPaddingException) {
                    } catch (e: IllegalBlockSizeException) {
                    } catch (e: BadPaddingException) {
                    } catch (e: InvalidAlgorithmParameterException) {
                    } catch (e: UnsupportedEncodingException) {
                        GSLogger.showLog(e.message)
                    }
                    // Only UnsupportedEncodingException is logged. The other listed exceptions are
                    // not logged and also end here, returning the encrypted text unchanged.
                    return encrypted
                }
                return encrypted
            } else {
                return encrypted
            }
        }

        //region overloaded methods

        /**
         * Encrypt First starts generating the key if not already generated
         */
        fun encrypt(context: Context, param: Boolean): String? {
            // Each value is turned into text with toString before encryption, so true becomes
            // "true" and 1.5f becomes "1.5". Decrypt returns that text, and callers must parse it
            // back.
            return encrypt(context, param.toString())
        }

        /**
         * Encrypt First starts generating the key if not already generated
         */
        fun encrypt(context: Context, param: Char): String? {
            return encrypt(context, param.toString())
        }

        /**
         * Encrypt First starts generating the key if not already generated
         */
        fun encrypt(context: Context, param: Long): String? {
            return encrypt(context, param.toString())
        }

        /**
         * Encrypt First starts generating the key if not already generated
         */
        fun encrypt(context: Context, param: Float): String? {
            return encrypt(context, param.toString())
        }

        /**
         * Encrypt First starts generating the key if not already generated
         */
        fun encrypt(context: Context, param: Double): String? {
            return encrypt(context, param.toString())
        }
        //endregion
    }
}

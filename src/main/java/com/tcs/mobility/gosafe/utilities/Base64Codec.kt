package com.tcs.mobility.gosafe.utilities

import android.util.Base64

/**
 * Base64 text of raw bytes, as the database's column encryption derives its key and IV from it.
 */
object Base64Codec {

    /**
     * Standard Base64 alphabet with padding and no line breaks.
     */
    @JvmStatic
    fun encode(data: ByteArray): String {
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }
}

/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key taken from a
 * passphrase. encrypt and decrypt each hash the passphrase with SHA-512 into a 128-character hex
 * string. Its first 32 bytes become the key, and the shared cipher is started with the static IV
 * before doFinal. encrypt returns Base64 without line wraps, which is the form decrypt expects.
 * update works only after encrypt or decrypt has run init, because cipher is null until then.
 */
package com.tcs.mobility.gosafe.utilities;

import android.util.Base64;

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256 {

    private static final int keySize = 32;
    private static final int ivSize = 16;
    private Cipher cipher;
    public static byte[] IV = { 0x41,0x01, 0x02, 0x17, 0x04, 0x05, 0x06, 0x07, 0x20, 0x15, 0x0a, 0x0b, 0x0c,0x0d,0x54,0x2d };

    private void init(int mode, byte[] key) throws Exception {
        // Truncate IV and key to their maximum sizes
        if (IV.length > ivSize) {
            byte[] iv1 = new byte[ivSize];
            System.arraycopy(IV, 0, iv1, 0, iv1.length);
            IV=iv1;
        }

        // The 128-byte hex key is cut to 32 bytes, giving AES-256.
        if (key.length > keySize) {
            byte[] keyBytes = new byte[keySize];
            System.arraycopy(key, 0, keyBytes, 0, keyBytes.length);
            key = keyBytes;
        }

        try {

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            synchronized (Cipher.class) {
                cipher.init(mode, keySpec, new IvParameterSpec(IV));
            }
        } catch (Exception e) {
            // After a failed init, no half-set cipher is left for update.
            cipher = null;
            throw e;
        }
    }

    public void update(byte[] in, int inOff, int len, byte[] out, int outOff)
            throws Exception {
        cipher.update(in, inOff, len, out, outOff);
    }

    public String encrypt(String b_clear, String str) throws Exception {
        String key=getSha512_SecureKey(str);
        init(Cipher.ENCRYPT_MODE, key.getBytes());
        return Base64.encodeToString(cipher.doFinal(b_clear.getBytes()),Base64.NO_WRAP);
    }

    public  String decrypt(String b_enc, String str) throws Exception {
        String key =getSha512_SecureKey(str);
        init(Cipher.DECRYPT_MODE, key.getBytes());
        return new String(cipher.doFinal(Base64.decode(b_enc, Base64.NO_WRAP)));
    }

    public static String getSha512_SecureKey(String passwordToHash) throws UnsupportedEncodingException //Generates sha512 Secure Key For AES256 Algorithm...
    {
        String generatedPassword = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-512");

            byte[] bytes = md.digest(passwordToHash.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++)
            {
                // Adding 0x100 forces three hex digits, and substring drops the leading one.
                // Example: byte 0x0a becomes "10a", then "0a".
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            generatedPassword = sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
            GSLogger.showLog(e.getMessage());
        }
        // Returns null after logging if SHA-512 is unavailable.
        return generatedPassword;
    }


    public int getBlockSize() {
        return 16;
    }

    public int getIVSize() {
        return ivSize;
    }

    public boolean isCBC() {
        return true;
    }

}

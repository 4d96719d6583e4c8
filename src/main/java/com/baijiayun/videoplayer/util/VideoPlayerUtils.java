/*
 * Stateless static helpers: MD5 digests of UTF-8 text as raw bytes or lowercase hex, in-place byte
 * reversal, AES decryption, charset decoding to a char array, and short device and network
 * descriptions.
 */
package com.baijiayun.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VideoPlayerUtils {

    public static byte[] md5WithByte(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5WithByte(text)) {
            // For a Byte, %02x prints the unsigned value with a leading zero, so -1 gives ff and
            // 10 gives 0a. Each byte yields two characters, 32 in all.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void reverse(byte[] bytes) {
        // The indices move inward and stop when they meet, so the middle byte of an odd length
        // stays put and an empty array is untouched.
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte t = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = t;
        }
    }

    /**
     * AES (ECB, no padding) decryption of whole blocks; null when it fails.
     */
    public static byte[] aesDecrypt(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // With NoPadding, the data must be a whole number of 16-byte blocks, and the key 16,
            // 24 or 32 bytes; otherwise an exception occurs.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static char[] getChars(byte[] bytes, Charset charset) {
        CharBuffer chars = charset.decode(ByteBuffer.wrap(bytes));
        // Sized by remaining, the decoded length, because the buffer's backing array can be
        // longer.
        char[] result = new char[chars.remaining()];
        chars.get(result);
        return result;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The kind of network the phone is on: wifi, mobile or none.
     */
    public static String getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as none, the same as a network that exists
        // but is not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than wifi, ethernet included, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}

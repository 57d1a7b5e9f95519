/*
 * Holds hashing, lenient number parsing, digit checks, phone masking and reading a raw resource as
 * text. Parsing and reading return -1 or "" instead of throwing.
 */
package com.brirelio.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RawRes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String computeMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and prints negative bytes as unsigned, so each byte
                // gives two characters and the result is always 32 long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this is not expected to occur.
            throw new IllegalStateException(e);
        }
    }

    /**
     * -1 when the text is empty or not an integer.
     */
    public static int parseInt(String text) {
        try {
            // trim allows surrounding spaces; null, overflow and non-numbers all land in the catch
            // and give -1, the same result as the input "-1".
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * -1 when the text is empty or not an integer.
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static boolean isNumeric(String text) {
        // isDigitsOnly accepts digits only, so a sign, point or space gives false: "12" is true
        // and "-12" is false.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /**
     * The middle four digits of an 11-digit phone number masked: 138****5678.
     */
    public static String hideCellPhone(String phone) {
        // Null or shorter input comes back unchanged; longer input keeps everything from index 7,
        // so a 12-digit string shows five trailing digits.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String readStringFromRaw(Context context, @RawRes int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole byte buffer is decoded at once, so multi-byte characters split across
            // reads stay intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A failed read gives "", and the stream is still closed by try-with-resources.
            return "";
        }
    }
}

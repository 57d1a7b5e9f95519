/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using a fixed secret held
 * in the class as the key and the same bytes as the initialisation vector. Text is UTF-8 encoded,
 * encrypted, then Base64 encoded without line breaks. Decryption undoes those steps in reverse
 * order. The public encrypt methods swallow every failure and return a fallback value, while
 * decrypt lets GeneralSecurityException reach the caller.
 */
package com.brirelio.baselib.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESCrypt {

    /**
     * 16位字符串的秘钥对字符串加密解密PKCS7Padding填充模式  (密码长度只能是16位)
     */
    private static final String AES_MODE = "AES/CBC/PKCS7Padding";
    /**
     * 秘钥
     */
    private static final String SECRET = "YOUR_AES_KEY_16B";
    /**
     * 编码utf-8
     */
    private static final Charset CHARSET = StandardCharsets.UTF_8;
    /**
     * 设置向量
     */
    private static final byte[] IV_BYTES = SECRET.getBytes(CHARSET);



    private AESCrypt() {
        /* cannot be instantiated */
    }

    /**
     * 生成 SecretKeySpec
     *
     * @return SecretKeySpec
     * @throws UnsupportedEncodingException e
     */
    public static SecretKeySpec generateKey() throws UnsupportedEncodingException {
        // The secret's UTF-8 bytes are used as the key and also as the CBC IV, which must be
        // exactly 16 bytes, so the secret has to encode to 16 bytes or cipher init fails.
        return new SecretKeySpec(SECRET.getBytes(CHARSET), "AES");
    }

    /**
     * 加密（AES/CBC/PKCS7Padding）
     *
     * @param aESKey     aESKey
     * @param initVector initVector
     * @param data       data
     * @return byte[]
     * @throws GeneralSecurityException e
     */
    private static byte[] encrypt(SecretKeySpec aESKey, byte[] initVector, byte[] data)
            throws GeneralSecurityException {

        // A new Cipher is created per call because Cipher objects carry state and are not
        // thread-safe.
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, aESKey, new IvParameterSpec(initVector));

        // Padding always rounds the input up to the next multiple of 16 bytes: a 5-byte input
        // gives 16 bytes of ciphertext, and a 16-byte input gives 32 because a whole padding block
        // is added.
        return cipher.doFinal(data);
    }

    /**
     * 加密
     *
     * @param data data
     * @return String
     * @throws GeneralSecurityException e
     */
    private static String trueEncrypt(String data) throws GeneralSecurityException {

        try {
            byte[] encryptedBytes =
                    encrypt(generateKey(), IV_BYTES, data.getBytes(CHARSET));
            // NO_WRAP keeps the output on one line, and decrypt decodes with the same flag; 16
            // bytes become 24 Base64 characters.
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * 加密
     *
     * @param data data
     * @return String
     */
    public static String encrypt(String data) {
        // Even an empty input encrypts to one padded block, which is 24 characters, so an empty
        // result here can only mean that encryption failed.
        return encrypt(data, "");
    }

    /**
     * 加密
     *
     * @param data         data
     * @param defaultValue 加密失败即返回该值
     * @return String
     */
    public static String encrypt(String data, String defaultValue) {
        String result;
        try {
            // Catching Exception rather than only GeneralSecurityException means a null data,
            // which throws NullPointerException in getBytes, also returns defaultValue.
            result = trueEncrypt(data);
        } catch (Exception ignored) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * 解密（AES/CBC/PKCS7Padding）
     *
     * @param secretKeySpec secretKeySpec
     * @param initVector    initVector
     * @param data          data
     * @return byte[]
     * @throws GeneralSecurityException e
     */
    private static byte[] decrypt(SecretKeySpec secretKeySpec, byte[] initVector, byte[] data)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES_MODE);
        // Decryption only works because it uses the same key and IV source as encrypt, namely
        // generateKey and IV_BYTES.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(initVector));

        // Throws BadPaddingException when the padding does not check out, for example after a
        // wrong key or altered bytes, and IllegalBlockSizeException when the length is not a
        // multiple of 16.
        return cipher.doFinal(data);
    }

    /**
     * 解密
     *
     * @param data data
     * @return String
     * @throws GeneralSecurityException     e
     * @throws UnsupportedEncodingException e
     */
    public static String decrypt(String data)
            throws GeneralSecurityException, UnsupportedEncodingException {

        try {
            SecretKeySpec secretKeySpec = generateKey();
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is
            // unchecked and not caught here.
            byte[] binary = Base64.decode(data, Base64.NO_WRAP);
            byte[] decrypt = decrypt(secretKeySpec, IV_BYTES, binary);
            return new String(decrypt, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }


}

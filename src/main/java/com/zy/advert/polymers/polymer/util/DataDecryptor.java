/*
 * Decrypts a server reply body with DES in ECB mode, keyed from an MD5 hex string, in one static
 * method that keeps no state.
 */
package com.zy.advert.polymers.polymer.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 解密服务端返回的数据
 */
public class DataDecryptor {

    /**
     * DES/ECB/PKCS5Padding. The DES key is the first 8 bytes of the key's UTF-8 bytes (the key is
     * a 32-character md5 hex), the text is Base64 and the plain text is UTF-8 JSON.
     *
     * @param key  md5 hex derived from the request's own fields
     * @param text Base64 body of the server reply
     * @return the decrypted JSON
     * @throws Exception on a bad key, bad Base64 or bad padding
     */
    public static String decrypt(String key, String text) throws Exception {
        // DES takes a 64-bit key, so only the first 8 bytes are kept. For a 32-character hex key
        // these are its first eight characters as ASCII, e.g. "5d41402a" from "5d41402abc4b…".
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)));
        // Base64.DEFAULT accepts line breaks in the body. A wrong key usually shows up here as a
        // padding exception from doFinal.
        byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}

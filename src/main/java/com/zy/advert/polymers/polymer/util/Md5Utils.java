/*
 * Computes the lowercase hex MD5 used as a request signature.
 */
package com.zy.advert.polymers.polymer.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 签名工具
 */
public class Md5Utils {

    /**
     * Lowercase 32-character hex MD5 of the UTF-8 bytes. A null text is hashed as "null", the way
     * the string concatenations of the callers would spell it.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns null into "null" before hashing, so a null input never throws.
            byte[] bytes = digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(32);
            for (byte b : bytes) {
                // Each byte becomes two hex digits, so 0x0f prints as "0f" and the result is
                // always 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Every Java platform must provide MD5, so this null return is not expected in
            // practice.
            return null;
        }
    }
}

/*
 * Hashes the UTF-8 bytes with MD5; the tests expect "abc" to give
 * 900150983cd24fb0d6963f7d28e17f72.
 */
package com.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要：UTF-8 文本的 32 位小写十六进制，失败返回 ""。
 */
public class MD5 {

    public static String encode(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0–255, so -112 prints as 90.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

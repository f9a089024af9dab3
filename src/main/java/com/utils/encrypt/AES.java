/*
 * Delegates to the shared IvCipher set up for AES-GCM; the arguments are (seed, content), the
 * reverse of DES, and GCMParameterSpec's 128 is the tag length in bits.
 */
package com.utils.encrypt;

import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM 加解密：密钥为 seed 的 SHA-256，密文为 Base64(随机 12 字节 IV + 密文)，失败返回 ""。
 */
public class AES {

    private static final IvCipher CIPHER = new IvCipher("AES/GCM/NoPadding", "SHA-256", 32, 12,
            iv -> new GCMParameterSpec(128, iv));

    public static String encrypt(String seed, String content) {
        return CIPHER.encrypt(seed, content);
    }

    public static String decrypt(String seed, String content) {
        return CIPHER.decrypt(seed, content);
    }
}

/*
 * Delegates to the shared IvCipher set up for DES-CBC; the arguments are (content, key), the
 * reverse of AES, and the random IV makes each result differ.
 */
package com.utils.encrypt;

import javax.crypto.spec.IvParameterSpec;

/**
 * DES-CBC 加解密：密钥为 key 的 MD5 前 8 字节，密文为 Base64(随机 8 字节 IV + 密文)，失败返回 ""。
 */
public class DES {

    private static final IvCipher CIPHER = new IvCipher("DES/CBC/PKCS5Padding", "MD5", 8, 8, IvParameterSpec::new);

    public static String encryptDES(String content, String key) {
        return CIPHER.encrypt(key, content);
    }

    public static String decryptDES(String content, String key) {
        return CIPHER.decrypt(key, content);
    }
}

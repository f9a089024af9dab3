/*
 * Holds one cipher setup and applies it: encrypt draws a fresh IV, encrypts the UTF-8 text and
 * Base64-encodes the IV followed by the ciphertext; decrypt splits the first ivLen bytes back off
 * as the IV. Both derive the key in cipher() and turn any exception into "".
 */
package com.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES / DES 共用：密钥取 key 文本的摘要前 keyLen 字节，密文为 Base64(随机 IV + 密文)，失败返回 ""。
 */
class IvCipher {

    private final String transformation;
    private final String algorithm;
    private final String digest;
    private final int keyLen;
    private final int ivLen;
    private final Function<byte[], AlgorithmParameterSpec> params;

    IvCipher(String transformation, String digest, int keyLen, int ivLen,
             Function<byte[], AlgorithmParameterSpec> params) {
        this.transformation = transformation;
        // The algorithm is the text before the first '/', e.g. "AES" from "AES/GCM/NoPadding".
        this.algorithm = transformation.substring(0, transformation.indexOf('/'));
        this.digest = digest;
        this.keyLen = keyLen;
        this.ivLen = ivLen;
        this.params = params;
    }

    String encrypt(String key, String content) {
        try {
            byte[] iv = new byte[ivLen];
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
            // copyOf makes the full-length array with the IV in front; a 12-byte IV and 21 bytes
            // of output give 33 bytes.
            byte[] out = Arrays.copyOf(iv, ivLen + data.length);
            System.arraycopy(data, 0, out, ivLen, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    String decrypt(String key, String content) {
        try {
            byte[] in = Base64.decode(content, Base64.NO_WRAP);
            // Input shorter than ivLen leaves a negative length for doFinal, which throws and
            // gives "".
            Cipher c = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, ivLen));
            return new String(c.doFinal(in, ivLen, in.length - ivLen), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // The digest is taken whole and only its first keyLen bytes form the key: 8 of MD5's 16
        // for DES, all 32 of SHA-256 for AES.
        byte[] k = MessageDigest.getInstance(digest).digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance(transformation);
        c.init(mode, new SecretKeySpec(k, 0, keyLen, algorithm), params.apply(iv));
        return c;
    }
}

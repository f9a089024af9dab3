package com.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES-CBC 加解密：密钥为 key 的 MD5 前 8 字节，密文为 Base64(随机 8 字节 IV + 密文)，失败返回 ""。
 */
public class DES {

    public static String encryptDES(String content, String key) {
        try {
            byte[] iv = new byte[8];
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptDES(String content, String key) {
        try {
            byte[] in = Base64.decode(content, Base64.NO_WRAP);
            Cipher c = cipher(Cipher.DECRYPT_MODE, key, java.util.Arrays.copyOf(in, 8));
            return new String(c.doFinal(in, 8, in.length - 8), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, 0, 8, "DES"), new IvParameterSpec(iv));
        return c;
    }
}

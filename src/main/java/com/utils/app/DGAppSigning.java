/*
 * Computes hex fingerprints of a package's signing certificates with a chosen MessageDigest
 * algorithm. getSignatures reads the certificates through the API that matches the device's
 * Android version, getSignInfo hashes each one through computeFingerprint and bytesToHex, and
 * getFirstSignInfo keeps only the first result. Failures are logged and turned into null, an empty
 * list or "" rather than thrown.
 */
package com.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.utils.DGLogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用签名信息采集工具
 * <p>
 * 支持新旧版本签名获取、多算法指纹计算。
 * SDK 内部使用。
 * </p>
 */
public class DGAppSigning {

    /** 日志标签 */
    private static final String TAG = "[DGAppSigning]";

    /** MD5 签名类型 */
    public static final String TYPE_MD5 = "MD5";

    /** SHA1 签名类型 */
    public static final String TYPE_SHA1 = "SHA1";

    /** SHA256 签名类型 */
    public static final String TYPE_SHA256 = "SHA256";

    private DGAppSigning() {
        // 工具类，禁止实例化
    }

    /**
     * 将字节数组转换为十六进制指纹字符串
     * <p>使用小写十六进制，每字节两个字符，如 "abcdef"</p>
     *
     * @param data 原始字节数据
     * @return 小写十六进制字符串（无分隔符）
     */
    private static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // %02x on a Byte treats negative values as unsigned, so (byte) -1 becomes "ff" and
            // 0x0a becomes "0a"; a 16-byte MD5 digest yields 32 characters and a 32-byte SHA-256
            // digest yields 64.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * 计算签名指纹
     * <p>使用指定的哈希算法对签名原始字节计算摘要</p>
     *
     * @param signature 签名对象
     * @param type      算法类型，可选值：{@link #TYPE_MD5}、{@link #TYPE_SHA1}、{@link #TYPE_SHA256}
     * @return 小写十六进制指纹字符串，签名为空或算法不支持时返回空字符串
     */
    public static String computeFingerprint(Signature signature, String type) {
        if (signature == null) {
            return "";
        }
        try {
            // type goes straight to MessageDigest.getInstance, so any algorithm name the installed
            // providers know will work, and an unknown one ends in the catch and returns "".
            MessageDigest digest = MessageDigest.getInstance(type);
            byte[] hash = digest.digest(signature.toByteArray());
            return bytesToHex(hash);
        } catch (NoSuchAlgorithmException e) {
            DGLogUtils.e(TAG, "computeFingerprint: unsupported algorithm " + type, e);
            return "";
        }
    }

    /**
     * 获取签名的第一个指纹值
     * <p>兼容单签名和多签名场景，如果有多个签名只取第一个</p>
     *
     * @param context     上下文
     * @param packageName 目标应用包名
     * @param type        算法类型，可选值：{@link #TYPE_MD5}、{@link #TYPE_SHA1}、{@link #TYPE_SHA256}
     * @return 签名指纹字符串，获取失败时返回空字符串
     */
    public static String getFirstSignInfo(Context context, String packageName, String type) {
        List<String> fingerprints = getSignInfo(context, packageName, type);
        // getSignInfo never returns null, so this yields "" for an empty list; the first entry may
        // itself be "" if hashing failed.
        return (fingerprints != null && !fingerprints.isEmpty()) ? fingerprints.get(0) : "";
    }

    /**
     * 获取应用签名信息列表
     * <p>返回指定包名应用所有签名的指定类型指纹</p>
     *
     * @param context     上下文
     * @param packageName 目标应用包名
     * @param type        算法类型，可选值：{@link #TYPE_MD5}、{@link #TYPE_SHA1}、{@link #TYPE_SHA256}
     * @return 签名指纹列表（小写十六进制格式），获取失败返回空列表
     */
    public static List<String> getSignInfo(Context context, String packageName, String type) {
        List<String> signInfoList = new ArrayList<>();
        try {
            Signature[] signs = getSignatures(context, packageName);
            if (signs == null || signs.length == 0) {
                DGLogUtils.w(TAG, "getSignInfo: no signatures for package " + packageName);
                return signInfoList;
            }
            for (Signature sign : signs) {
                // Adds one entry per signature in array order, including "" for any that could not
                // be hashed, so the list size equals the number of signatures.
                signInfoList.add(computeFingerprint(sign, type));
            }
        } catch (Exception e) {
            DGLogUtils.e(TAG, "getSignInfo error: " + e.getMessage(), e);
        }
        return signInfoList;
    }

    /**
     * 获取应用签名数组
     * <p>兼容 Android 9.0（API 28）以上新签名方案（SigningInfo）和旧签名方案（GET_SIGNATURES）</p>
     *
     * @param context     上下文
     * @param packageName 目标应用包名
     * @return 签名数组，包管理器不可用或异常时返回 null
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        Signature[] signs = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            // SigningInfo and GET_SIGNING_CERTIFICATES exist from API 28 on; older releases use
            // the GET_SIGNATURES flag instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    signs = signingInfo.getApkContentsSigners();
                    // Falls back to the certificate history only when the contents signers are
                    // null or empty; if signingInfo itself is null, signs stays null.
                    if (signs == null || signs.length <= 0) {
                        signs = signingInfo.getSigningCertificateHistory();
                    }
                }
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES);
                if (packageInfo != null) {
                    signs = packageInfo.signatures;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            DGLogUtils.e(TAG, "getSignatures: package not found: " + packageName, e);
        } catch (Exception e) {
            DGLogUtils.e(TAG, "getSignatures error: " + e.getMessage(), e);
        }
        // Returns null when the package is not found, when PackageManager is missing or on any
        // other exception; getSignInfo treats null and an empty array alike.
        return signs;
    }
}

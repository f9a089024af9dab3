/*
 * Undoes the two extra characters and the Base64 of a config value, returning the JSON text or
 * null on any failure.
 */
package com.utils.encrypt;

import android.util.Base64;

import com.sdk.DGLog;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * LD_ADS_CONF / LD_PLATFORM_CONF 解码：去掉下标 1 的字符，再去掉剩余串中下标 (原长度-3) 的字符，
 * 然后 Base64 解码为 UTF-8 JSON；解不出 JSON 对象时返回 null。
 */
public class DGConfCodec {

    public static String decode(String encoded, String tag) {
        try {
            StringBuilder sb = new StringBuilder(encoded);
            sb.deleteCharAt(1);
            // The index uses the original length: "AyBCxD" (6) loses 'y', then index 3 of "ABCxD"
            // removes 'x', leaving "ABCD"; values shorter than three characters throw and give
            // null.
            sb.deleteCharAt(encoded.length() - 3);
            String json = new String(Base64.decode(sb.toString(), Base64.DEFAULT), StandardCharsets.UTF_8);
            // android.util.Base64 跳过非法字符，损坏的值也能解出乱码：不是 JSON 对象即视为失败
            new JSONObject(json);
            return json;
        } catch (Exception e) {
            DGLog.e(tag, "配置解码失败: " + e.getMessage());
            return null;
        }
    }
}

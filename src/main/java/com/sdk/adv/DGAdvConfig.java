/*
 * Builds the ad configuration: init takes an encoded string from Device, removes two inserted
 * characters, Base64-decodes the rest as UTF-8 JSON, and parseJson turns each top-level key into a
 * DGAdvObject in the shared AdsConfig map. getJson separately reads a text file from the app's
 * assets through the activity returned by DGSdk. All three methods are static synchronized, so
 * they share the class lock, and init calling parseJson works because that lock is reentrant.
 */
package com.sdk.adv;

import android.content.res.AssetManager;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.utils.Device;
import com.utils.encrypt.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DGAdvConfig {

    /**
     * Null until init succeeds, set back to null if parseJson fails, and left unchanged when the
     * config string is empty.
     */
    public static HashMap<String, DGAdvObject> AdsConfig;

    /**
     * 读取assets 中的json文件
     *
     * @param fileName：文件名称
     */
    public static synchronized String getJson(String fileName) {
        // 将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // 获取assets资源管理器
            AssetManager assetManager = DGSdk.getInstance().getView()
                    .getAssets();
            // 通过管理器打开文件并读取
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                // Lines are joined without separators, so line breaks are lost; on IOException
                // whatever was read so far, possibly nothing, is returned.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static synchronized void init() {
        String conf = Device.getAdsConf();
        if (!"".equals(conf)) {

            // 去掉混淆插入的两个字符后再做Base64解码
            int len = conf.length();
            StringBuffer sb = new StringBuffer(len);
            sb.append(conf);
            // The second delete runs on the already shortened buffer, so it removes original index
            // len-2: for "aXbcdeYf" (len 8) index 1 drops X, then index 5 of "abcdeYf" drops Y,
            // leaving "abcdef". The string needs at least three characters or deleteCharAt throws.
            sb.deleteCharAt(1);
            sb.deleteCharAt(len - 3);
            byte[] decoded = Base64.decode(sb.toString());

            try {

                String targetEncoding = "utf-8";
                String content = new String(decoded, targetEncoding);
                AdsConfig = parseJson(content);

            } catch (UnsupportedEncodingException e) {
                DGLog.d("[ldyy system]", "游戏配置初始化失败");

            }

        }
    }

    public static synchronized HashMap<String, DGAdvObject> parseJson(
            String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator<String> it = jsonObject.keys();
            String jsonName = null;
            HashMap<String, DGAdvObject> jsonMap = new HashMap<>();
            while (it.hasNext()) {
                jsonName = it.next();
                // Each value must be an object holding all seven string fields; one missing field
                // throws, and the catch below discards the whole map, not just that entry.
                JSONObject entryJson = jsonObject.getJSONObject(jsonName);
                DGAdvObject dgadvObject = new DGAdvObject();
                DGLog.d("jsonName", jsonName);
                dgadvObject.appid = entryJson.getString("appid");
                dgadvObject.appkey = entryJson.getString("appkey");
                dgadvObject.advid = entryJson.getString("advid");
                dgadvObject.splashid = entryJson.getString("splashid");
                dgadvObject.insertid = entryJson.getString("insertid");
                dgadvObject.bannerid = entryJson.getString("bannerid");
                dgadvObject.type = entryJson.getString("type");
                jsonMap.put(jsonName, dgadvObject);
            }
            return jsonMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Gives each installation a random UUID and a first-run timestamp. Each is stored as one line of
 * text in its own file under the app's files directory and cached in a static field after the
 * first read. id and installTime share readOrGenerate, which reads the file or, if it is missing
 * or empty, asks a ValueGenerator for a new value and writes it. clear empties both caches and
 * deletes both files, so the next call creates new values. The public methods lock on the class,
 * which serializes cache and file access within one process.
 */
package com.utils.app;

import android.content.Context;

import com.utils.DGLogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 安装唯一标识管理工具
 * <p>
 * 为每个应用安装实例生成并持久化一个唯一ID及安装时间。
 * 通过内部存储文件存储，卸载重装后会重新生成，不具有全局持久性。
 * </p>
 */
public class DGInstallation {

    /** 日志标签 */
    private static final String TAG = "[DGInstallation]";

    /** 安装ID缓存文件名 */
    private static final String FILE_ID = "INSTALLATION";

    /** 安装时间缓存文件名 */
    private static final String FILE_TIMESTAMP = "INSTALLATION_TIME";

    /**
     * null means not yet loaded in this process; once set, later calls return it without touching
     * the file until clear runs.
     */
    private static String sId = null;
    private static Long sInstallTime = null;

    private DGInstallation() {
        // 工具类，禁止实例化
    }

    /**
     * 清空内存缓存并删除持久化文件
     * <p>
     * 注意：删除文件后下次调用会重新生成 ID。
     * </p>
     *
     * @param context 上下文
     */
    public static synchronized void clear(Context context) {
        sId = null;
        sInstallTime = null;
        if (!deleteFile(context, FILE_ID)) {
            DGLogUtils.w(TAG, "clear: failed to delete " + FILE_ID);
        }
        if (!deleteFile(context, FILE_TIMESTAMP)) {
            DGLogUtils.w(TAG, "clear: failed to delete " + FILE_TIMESTAMP);
        }
    }

    /**
     * 删除指定文件
     *
     * @param context   上下文
     * @param fileName  文件名
     * @return true 删除成功或文件不存在，false 删除失败
     */
    private static boolean deleteFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file counts as success, so clear warns only when an existing file could not be
        // removed.
        return !file.exists() || file.delete();
    }

    /**
     * 获取唯一安装标识
     * <p>首次调用生成并持久化，后续调用返回缓存值。卸载重装后会重新生成。</p>
     *
     * @param context 上下文
     * @return 安装唯一标识字符串
     */
    public static synchronized String id(Context context) {
        if (sId == null) {
            sId = readOrGenerate(context, FILE_ID, new IdGenerator());
        }
        return sId;
    }

    /**
     * 获取安装时间戳
     * <p>记录首次运行时的系统时间毫秒值。</p>
     *
     * @param context 上下文
     * @return 安装时的时间戳（毫秒）
     */
    public static synchronized long installTime(Context context) {
        if (sInstallTime == null) {
            String time = readOrGenerate(context, FILE_TIMESTAMP, new TimestampGenerator());
            try {
                // If the file holds something that is not a number, such as "abc", parsing fails
                // and the catch replaces it with the current time and overwrites the file.
                sInstallTime = Long.parseLong(time);
            } catch (NumberFormatException e) {
                DGLogUtils.e(TAG, "installTime parse error, reset", e);
                sInstallTime = System.currentTimeMillis();
                persistValue(context, FILE_TIMESTAMP, String.valueOf(sInstallTime));
            }
        }
        return sInstallTime;
    }

    /**
     * 将值持久化到文件
     *
     * @param context   上下文
     * @param fileName  文件名
     * @param value     要写入的值
     */
    private static void persistValue(Context context, String fileName, String value) {
        File file = new File(context.getFilesDir(), fileName);
        // FileOutputStream without append truncates the file, so each write replaces the previous
        // value; an IOException is only logged, so callers still use the value even if nothing was
        // saved.
        try (FileOutputStream fos = new FileOutputStream(file);
             OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
            writer.write(value);
            writer.flush();
        } catch (IOException e) {
            DGLogUtils.e(TAG, "persistValue failed: " + fileName, e);
        }
    }

    /**
     * 读取文件首行内容
     *
     * @param f 文件对象
     * @return 文件首行内容，文件为空返回 null
     * @throws IOException 读取异常
     */
    private static String readFile(File f) throws IOException {
        try (FileInputStream fis = new FileInputStream(f);
             InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(isr)) {
            // Only the first line is used and any later lines are ignored; an empty file gives
            // null.
            return br.readLine();
        }
    }

    /**
     * 读取已持久化的值，不存在或为空则生成新值并持久化
     *
     * @param context   上下文
     * @param fileName  文件名
     * @param generator 值生成器
     * @return 首行内容或新生成的值
     */
    private static String readOrGenerate(Context context, String fileName, ValueGenerator generator) {
        File file = new File(context.getFilesDir(), fileName);
        try {
            if (file.exists()) {
                String stored = readFile(file);
                if (stored != null && !stored.isEmpty()) {
                    return stored;
                }
                DGLogUtils.w(TAG, fileName + " exists but content is empty, regenerate");
            }
            String value = generator.generate();
            persistValue(context, fileName, value);
            return value;
        } catch (Exception e) {
            // The fallback value below is not written, so it lasts only as long as the static
            // cache; a later process will try the file again and may get a different value.
            DGLogUtils.e(TAG, "readOrGenerate error for " + fileName, e);
            // 出错时只生成新值，不持久化
            return generator.generate();
        }
    }

    /**
     * 值生成器接口
     */
    public interface ValueGenerator {
        String generate();
    }

    /**
     * 随机 UUID 生成器
     */
    public static class IdGenerator implements ValueGenerator {
        /**
         * A private constructor still lets DGInstallation create these, because an enclosing class
         * may use the private members of its nested classes; code outside cannot.
         */
        private IdGenerator() {
        }

        @Override
        public String generate() {
            return UUID.randomUUID().toString();
        }
    }

    /**
     * 时间戳生成器
     */
    public static class TimestampGenerator implements ValueGenerator {
        private TimestampGenerator() {
        }

        @Override
        public String generate() {
            return String.valueOf(System.currentTimeMillis());
        }
    }
}

package com.utils.device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.utils.DGLogUtils;
import com.utils.DGStringUtils;
import com.utils.encrypt.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相机拍照工具类
 * <p>
 * 提供拍照调用和照片路径解析功能，兼容 Android 7.0 FileProvider。
 */
public class DGCamera {
    private static final String TAG = "[DGCamera]";

    private DGCamera() {}

    /**
     * 从 Intent 的内联缩略图保存为文件并返回路径。
     * <p>
     * 文件名为当前时间戳的 MD5。
     *
     * @param data      onActivityResult 回调的 Intent
     * @param targetDir 保存目录
     * @return 保存后的文件路径，失败返回 null
     */
    private static String extractFromInlineData(Intent data, String targetDir) {
        if (data.getExtras() == null) {
            return null;
        }
        Object thumbnail = data.getExtras().get("data");
        if (!(thumbnail instanceof Bitmap)) {
            return null;
        }

        BufferedOutputStream bos = null;
        try {
            // The file name is the MD5 of a timestamp at one-second resolution. Two saves within
            // the same second get the same name, and the later write replaces the earlier file.
            String fileName = MD5.encode(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())) + ".jpg";
            String filePath = targetDir + File.separator + fileName;
            File destFile = new File(filePath);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            DGLogUtils.d(TAG, "photo from inline-data: " + filePath);
            return filePath;
        } catch (Exception e) {
            DGLogUtils.e(TAG, "extractFromInlineData error", e);
            return null;
        } finally {
            if (bos != null) {
                // The stream is closed in finally, so it is released even when compress throws. A
                // close error is swallowed so the path already returned still stands.
                try { bos.close(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * 获取目标文件的输出 Uri（兼容 Android 7.0 FileProvider）。
     *
     * @param context    上下文
     * @param targetFile 目标文件
     * @return 输出 Uri，失败返回 null
     */
    private static Uri getOutputUri(Context context, File targetFile) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match the provider declared in the manifest, for example
                // "com.demo.app.fileprovider" for package "com.demo.app". A file outside the
                // provider's configured paths throws, and the catch turns that into null.
                return FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", targetFile);
            } else {
                return Uri.fromFile(targetFile);
            }
        } catch (Exception e) {
            DGLogUtils.e(TAG, "getOutputUri fail", e);
            return null;
        }
    }

    /**
     * 从 Intent 的 data URI 中获取文件路径。
     * <p>
     * <b>已知限制：</b> {@code Uri.getPath()} 对 FileProvider URI 返回的路径
     * 可能不对应实际文件系统路径，导致 {@code new File(path).exists()} 返回 false。
     * 此处仅做快速尝试。
     *
     * @param data onActivityResult 回调的 Intent
     * @return 照片路径，失败返回 null
     */
    private static String getPathFromIntentData(Intent data) {
        try {
            if (data.getData() != null) {
                String path = data.getData().getPath();
                // The existence check rejects paths that come from content Uris and do not exist
                // on the file system, so this step never returns a path to a missing file.
                if (!DGStringUtils.isBlank(path) && new File(path).exists()) {
                    DGLogUtils.d(TAG, "photo from data path: " + path);
                    return path;
                }
            }
        } catch (Exception e) {
            DGLogUtils.e(TAG, "getPathFromIntentData error", e);
        }
        return null;
    }

    /**
     * 从拍照回调结果中解析出照片文件路径。
     * <p>
     * 主要解析路径：
     * <ol>
     *   <li>内容解析器查询 _data 列（path 类型 Uri）</li>
     *   <li>Intent data URI（可能返回虚拟路径，需文件存在性校验）</li>
     *   <li>Intent 内联 Bitmap 缩略图保存为文件（兜底）</li>
     * </ol>
     *
     * @param context   上下文（用于访问 ContentResolver）
     * @param data      take-photo 回调的 Intent（可能为 null）
     * @param targetDir 目标目录（用于兜底保存）
     * @return 照片文件路径，失败返回 null
     */
    public static String getResultPhotoPath(final Context context, final Intent data, final String targetDir) {
        if (context == null) {
            DGLogUtils.e(TAG, "getResultPhotoPath fail: context is null");
            return null;
        }
        if (data == null) {
            // When EXTRA_OUTPUT was set, camera apps may return no Intent at all. The photo is
            // then in the file passed to takePhoto, and the caller must read it there.
            DGLogUtils.e(TAG, "getResultPhotoPath: intent is null, photo may have been saved to EXTRA_OUTPUT");
            return null;
        }
        return resolvePhotoFromIntent(context, data, targetDir);
    }

    /**
     * 通过内容解析器查询 _data 列获取照片路径（适用于 path 类型 Uri）。
     */
    private static String queryFromContentResolver(final Context ctx, final Intent data) {
        Cursor cursor = null;
        try {
            Uri uri = data.getData();
            if (uri == null) {
                return null;
            }
            // A null projection returns every column. Providers without a "_data" column give
            // index -1, which is checked below.
            cursor = ctx.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex("_data");
                if (idx >= 0) {
                    String path = cursor.getString(idx);
                    if (!DGStringUtils.isBlank(path)) {
                        DGLogUtils.d(TAG, "photo from resolver: " + path);
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            DGLogUtils.e(TAG, "queryFromContentResolver error", e);
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early return with a found
                // path.
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 从 Intent 中解析照片路径。
     * <p>
     * 尝试三种方式：内容解析器 _data 列查询、Intent data URI、内联 Bitmap 缩略图保存。
     */
    private static String resolvePhotoFromIntent(final Context ctx, final Intent data, final String targetDir) {
        if (DGStringUtils.isBlank(targetDir)) {
            DGLogUtils.e(TAG, "resolvePhotoFromIntent fail: targetDir is blank");
            return null;
        }
        File dir = new File(targetDir);
        // The mkdirs result is ignored here. Only step 3 writes into targetDir, and if the
        // directory is missing it fails on file creation and returns null.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 1. 内容解析器查询 _data 列
        String result = queryFromContentResolver(ctx, data);
        if (result != null) {
            return result;
        }

        // 2. Intent data URI 的路径
        result = getPathFromIntentData(data);
        if (result != null) {
            return result;
        }

        // 3. 兜底：从 Intent 内联 Bitmap 缩略图保存
        result = extractFromInlineData(data, targetDir);
        if (result != null) {
            return result;
        }

        DGLogUtils.e(TAG, "resolvePhotoFromIntent: all methods failed");
        return null;
    }

    /**
     * 调用系统相机拍照。
     * <p>
     * 拍照结果由 {@link Activity#onActivityResult(int, int, Intent)} 回调，
     * 调用 {@link #getResultPhotoPath(Context, Intent, String)} 获取照片路径。
     *
     * @param activity          拍照的 Activity
     * @param targetDir         保存照片的目标目录
     * @param targetFileName    照片文件名
     * @param takePhotoResultCode 拍照请求码，用于标识回调
     * @return true 启动相机成功，false 失败
     */
    public static boolean takePhoto(final Activity activity, final String targetDir, final String targetFileName,
                                    final int takePhotoResultCode) {
        if (activity == null || DGStringUtils.isBlank(targetDir) || DGStringUtils.isBlank(targetFileName)) {
            DGLogUtils.e(TAG, "takePhoto fail: invalid param");
            return false;
        }
        File destDir = new File(targetDir);
        // An existing directory skips mkdirs. A failed mkdirs stops before the camera is launched.
        if (!destDir.exists() && !destDir.mkdirs()) {
            DGLogUtils.e(TAG, "takePhoto fail: dir not exist and create failed, dir=" + targetDir);
            return false;
        }

        File targetFile = new File(targetDir, targetFileName);
        Uri targetUri = getOutputUri(activity, targetFile);
        if (targetUri == null) {
            DGLogUtils.e(TAG, "takePhoto fail: cannot get output uri");
            return false;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
        // Both grants let the camera app open the content Uri for writing. Without them the
        // FileProvider Uri is not accessible to it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The request code comes back in onActivityResult to tell this capture apart from
            // other results.
            activity.startActivityForResult(intent, takePhotoResultCode);
            return true;
        } catch (ActivityNotFoundException e) {
            DGLogUtils.e(TAG, "takePhoto fail: no camera activity found", e);
            return false;
        }
    }
}

/*
 * Converts bitmaps to Base64 JPEG text for upload, and saves them as JPEG files in the public
 * Pictures folder. Each saved file is announced to the media scanner so the gallery lists it.
 */
package com.zallato.sweeting.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片转换与保存
 */
public class BitmapHelper {

    /**
     * 图片压缩为 JPEG 后转 Base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 trades some detail for size. NO_WRAP keeps the Base64 output on one line with
        // no newline characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 保存图片到相册目录并通知图库
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the current time in milliseconds, so each save creates a new file
        // rather than overwriting one.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            ToastHelper.ShowToast("保存失败", context);
            // Returning here skips the scanner broadcast and the success toast, so a failed write
            // is never announced to the gallery.
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastHelper.ShowToast("已保存到相册", context);
    }
}

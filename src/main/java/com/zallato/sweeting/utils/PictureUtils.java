/*
 * Supports the photo and album flow. It resolves a picked image's Uri to a file path, decodes that
 * file scaled down by a power of two so neither side exceeds 800 pixels, and puts the resulting
 * bitmap into an ImageView.
 */
package com.zallato.sweeting.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * 拍照/相册图片处理
 */
public class PictureUtils {

    private static final int MAX_SIZE = 800;

    /**
     * 按比例缩小解码图片文件
     */
    public static Bitmap compressImageFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until both sides fit within 800. For a 3000x2000 image it tries
        // 1, then 2, then 4, stops at 4, and decodes about 750x500.
        while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 相册返回的 Uri → 文件路径
     */
    public static String getRealPathFromURI(Uri uri, Activity activity) {
        // A file Uri already carries the path. Other Uris are looked up in the media store's DATA
        // column, which returns null when there is no cursor or no row, and the cursor is always
        // closed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * 显示选好的图片
     */
    public static void setImageView(String path, Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}

/*
 * Image helpers that resolve a Uri to a file path, read the EXIF orientation as degrees, rotate a
 * Bitmap, and re-encode it as JPEG under a size limit before writing it out.
 * compressImageWithFixRotaingAndSave chains the last three steps: decode the source, read the
 * degree from the same source path, rotate when it is non-zero, then lower the quality until the
 * output fits and save it.
 */
package com.example.nzkjcdz.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具:取路径、读旋转角度、旋转、压缩保存
 */
public class BitmapUtils {

    /**
     * A null Uri yields null and a file-scheme Uri yields its path directly; other Uris are
     * queried for the MediaStore DATA column, falling back to uri.getPath() when no cursor comes
     * back and to null when the cursor has no rows.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null || "file".equals(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closes the cursor whether or not a row was found.
            cursor.close();
        }
    }

    /**
     * Maps only the 90, 180 and 270 rotation tags; any other orientation value, and any
     * IOException while reading the file, gives 0.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Rotates the whole bitmap with filtering on and returns a new bitmap sized to the rotated
     * bounds, e.g. a 400x300 image at 90 degrees comes back 300x400.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按拍摄角度摆正图片,压缩到不超过maxSize KB后保存到dstPath
     */
    public static void compressImageWithFixRotaingAndSave(int maxSize, String srcPath, String dstPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        // A missing or undecodable source returns without writing any file.
        if (bitmap == null) {
            return;
        }
        // The degree is read from the source file, because the decoded Bitmap carries no EXIF
        // data.
        int degree = readPictureDegree(srcPath);
        if (degree != 0) {
            bitmap = rotaingImageView(degree, bitmap);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Uses integer KB division, so 1530 bytes counts as 1 KB. Quality drops by 10 from 100 and
        // the last try is at 10, so a 900 KB image with maxSize 200 is retried at 90, 80 and so
        // on, and may still exceed the limit after the 10 pass.
        while (out.size() / 1024 > maxSize && quality > 10) {
            // Discards the previous attempt, so size measures only the latest encoding.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(dstPath);
        // dstPath must include a parent directory, since getParentFile() is used directly; missing
        // folders are created.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(out.toByteArray());
            fos.close();
        } catch (IOException e) {
            // Write failures are only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }
}

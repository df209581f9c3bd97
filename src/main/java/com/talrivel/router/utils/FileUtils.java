/*
 * Chooses where a user icon image is written and saves bitmaps there. The path is in the public
 * Pictures directory when external storage is mounted, and in the app cache directory otherwise.
 * createTmpFile only builds a File object and does not create it on disk; setPicToView writes into
 * that file, or into a default one when given null.
 */
package com.talrivel.router.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Always named usericon.png, so each call returns the same path for a given storage state and
     * later saves overwrite earlier ones.
     */
    public static File createTmpFile(Context context) {
        File outImage;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pictureFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String fileName = "usericon";
            outImage = new File(pictureFileDir, fileName + ".png");
        } else {
            File pictureFileDir = context.getCacheDir();
            String fileName = "usericon";
            outImage = new File(pictureFileDir, fileName + ".png");
        }
        return outImage;
    }
    /**
     * The userid is appended only on external storage, giving for example usericon42.png for "42";
     * without mounted storage the name is plain usericon.png for every user.
     */
    public static File createTmpFile(Context context, String userid) {
        File outImage;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pictureFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String fileName = "usericon"+userid;
            outImage = new File(pictureFileDir, fileName + ".png");
        } else {
            File pictureFileDir = context.getCacheDir();
            String fileName = "usericon";
            outImage = new File(pictureFileDir, fileName + ".png");
        }
        return outImage;
    }

    /**
     * 保存方法；文件打不开时返回 false
     */
    public static boolean setPicToView(Bitmap bitmap, File tmpFile, Context context) {
        if (tmpFile == null) {
            tmpFile = FileUtils.createTmpFile(context);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmpFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // False is returned only when the file cannot be opened; the compress result is not
            // checked.
            return false;
        } finally {
            // Flushes and closes whenever the stream was opened, including when compress throws; a
            // close failure is logged but still returns true.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}

package com.talrivel.router.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class BitmapUtils {

    /**
     * 按缩小倍数解码再裁成 width x height，避免把原图整张读入内存
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path, options), width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}

/*
 * Converts images between encoded bytes, Base64 text and Bitmap objects, using BitmapFactory to
 * decode and full-quality JPEG to encode. Large byte images can be decoded at a reduced size by
 * first reading only their bounds.
 */
package com.valmeren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @description: 图片格式转换
 */
public class SQBitmapUtil {

    /**
     * @param data
     * @param width
     * @param height
     * @return Bitmap
     * @description：根据byte数组生产适当的Bitmap
     */
    public static Bitmap readBitmapFromByteArray(byte[] data, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        opts.inJustDecodeBounds = true;
        // 通过decodeByteArray获得图像的大概尺寸
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        // 将BitmapFactroy的采样值设置成缩放值
        int inSampleSize = 1;
        // 根据目标大小和图片大小计算出缩放比例
        if (h > height || w > width) {
            // The ratio uses the smaller side against its target: 4000x3000 with a 1000x1000
            // target takes 3000/1000 and gives 3. The decoder rounds down to a power of two, so 3
            // decodes at half size, and a result of 0 acts as 1.
            if (w > h) {
                inSampleSize = Math.round((float) h / (float) height);
            } else {
                inSampleSize = Math.round((float) w / (float) width);
            }
        }
        // 设置好缩放比例后，加载图片进内容
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSampleSize;

        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }


    /**
     * Bitmap 转为 base64
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so transparent pixels are not kept.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                //将字节数组转为base64字符串
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null for a null bitmap or a write error.
        return result;
    }

    /**
     * base64字符图片 转为  Bitmap
     *
     * @param imgBase64
     * @return
     */
    public static Bitmap base64ToBitmap(String imgBase64) {
        // Malformed Base64 makes decode throw IllegalArgumentException; bytes that are not an
        // image give a null Bitmap.
        byte[] base64Data = Base64.decode(imgBase64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(base64Data, 0, base64Data.length);
    }

}

/*
 * Gives a device id that survives restarts by storing it in private SharedPreferences once it is
 * chosen. Also copies an input stream into a byte array.
 */
package com.valmeren.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class Utils {

    static byte[] convertIsToByteArray(InputStream inputStream) {

        byte[] buff = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int rc = 0;

        // The try-with-resources closes the stream in every case; a read error returns null rather
        // than partial data.
        try (InputStream in = inputStream) {
            while ((rc = in.read(buff)) != -1) {
                baos.write(buff, 0, rc);
            }
            baos.flush();// 刷新缓冲区
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return baos.toByteArray();

    }

    /**
     * 设备唯一 id
     *
     * @return
     */
    public static String getUdid(Context mContext) {
        String udid = "";
        if (StringUtils.isEmpty(udid)) {
            //1.读取保存的xml
            //2.判断是否有保存过device_id
            //3.没保存则生成新的，并保存，有则直接使用
            SharedPreferences mShare = mContext.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
            // A stored id is returned unchanged, so the first-run value lasts until app data is
            // cleared.
            udid = mShare.getString("device_id", null);
            if (StringUtils.isEmpty(udid)) {
                udid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // ANDROID_ID is replaced by a random UUID when it is empty or equals one fixed
                    // value the code rejects.
                    if (StringUtils.isEmpty(udid) || "9774d56d682e549c".equals(udid)) {
                        udid = UUID.randomUUID().toString();
                    }
                } catch (NullPointerException e) {
                    // Fallback text from a random number in [1000000, 2000000), e.g. 1523456.789.
                    udid = String.valueOf(Math.random() * 1000000 + 1000000d);
                }
                // apply() writes in the background, so saving does not block the caller.
                mShare.edit().putString("device_id", udid).apply();
            }
        }
        return udid;
    }
}

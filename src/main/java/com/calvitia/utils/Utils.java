/*
 * Provides a stream-to-bytes helper and a device identifier. The identifier is read from private
 * preferences, or it is derived once from ANDROID_ID or a random UUID and then saved.
 */
package com.calvitia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.valmeren.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class Utils {
    /**
     * Reads to the end of the stream in 1 KB chunks and closes the stream on exit. A read error
     * returns null rather than the bytes read so far.
     */
    static byte[] convertIsToByteArray(InputStream inputStream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count = 0;
        try (InputStream in = inputStream) {
            while ((count = in.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return baos.toByteArray();
    }


    public static String getUdid(Context mContext) {
        String udid="";
        // udid always starts empty, so this check always passes and the preference lookup always
        // runs.
        if (StringUtils.isEmpty(udid)) {
            // 先查询本地的id
            SharedPreferences sp = mContext.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
            udid = sp.getString("device_id", null);

            if (StringUtils.isEmpty(udid)) { // 本地没有，则使用ANDROID_ID
                // 如果是空字符串 或者是神奇的9774d56d682e549c，就生成随机UUID
                udid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // An empty ANDROID_ID, or one equal to the hard-coded constant, is replaced
                    // with a random UUID string.
                    if (StringUtils.isEmpty(udid) || "9774d56d682e549c".equals(udid)) {
                        udid = UUID.randomUUID().toString();
                    }
                } catch (NullPointerException e) {
                    // Yields a double rendered as text between 1000000.0 and 2000000.0, such as
                    // 1523456.78.
                    udid = String.valueOf((Math.random() * 1000000) + 1000000);
                }

                // Once saved, the value is returned straight from preferences on every later call.
                sp.edit().putString("device_id", udid).apply();
            }
        }
        return udid;
    }

}

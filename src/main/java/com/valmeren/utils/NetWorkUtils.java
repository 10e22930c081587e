/*
 * Reports whether the device has a usable network by reading the active network info from
 * ConnectivityManager. No active network gives false in both checks. isNetWork reports
 * isAvailable, while isNetWorkConnect reports isConnected, which also requires the link to be up
 * and able to pass data.
 */
package com.valmeren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    private static NetworkInfo checkNetworkInfo(Context context) {
        // 拿到系统连接管理服务
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 返回当前活动网络信息
        return cm.getActiveNetworkInfo();
    }

    /**
     * 检测可用网络
     */
    public static boolean isNetWork(Context context) {
        NetworkInfo networkInfo = checkNetworkInfo(context);
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        } else {
            return false;
        }

    }

    /**
     * 检测连接网络
     */
    public static boolean isNetWorkConnect(Context context) {
        NetworkInfo networkInfo = checkNetworkInfo(context);
        if (networkInfo != null) {
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }
}

/*
 * Reports whether the device has a usable or a connected network by reading the active NetworkInfo
 * from ConnectivityManager. Both checks return false when no network is active.
 */
package com.calvitia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
    private static NetworkInfo checkNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetWork(Context context) {
        NetworkInfo networkInfo = checkNetworkInfo(context);
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 网络是否已连接
     */
    public static boolean isNetWorkConnect(Context context) {
        NetworkInfo networkInfo = checkNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }
}

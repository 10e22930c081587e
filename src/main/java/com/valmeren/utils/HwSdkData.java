package com.valmeren.utils;

import com.valmeren.callback.HwPayCallBack;

/**
 * @description: 公共数据
 */
public class HwSdkData {
    //渠道id
    public static String AppChannel = "56";
    //游戏id
    public static String AppId = "1000056";
    public static String userName;//用户名字
    public static String AndroidId;//device_id
    public static String userUid;//用户Uid
    public static long vCode;//versionCode
    public static String czId;//充值id
    public static String czName;//充值name
    public static HwPayCallBack hwPayCallBack;//支付回调
    public static boolean isLogout;//退出APP
}

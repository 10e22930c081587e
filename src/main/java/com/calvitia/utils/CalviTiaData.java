/*
 * Holds process-wide public static fields for SDK state, app and channel identifiers, the
 * signed-in user and payment details. There is no synchronization, so any class on any thread can
 * read or overwrite them directly.
 */
package com.calvitia.utils;

public class CalviTiaData {
    public static long vCode=0;
    public static boolean initSDK=false;
    public static boolean isLogout=true;
     public static boolean UpNow=false;


    public static String AppId="1000047";
    public static String AppChannel ="47";   // 渠道id
    public static String RandomCode = "http://203.0.113.1/MCQS/Index2.html";
    public static String AndroidId;

    public static String userName;
    public static String userUid;

    public static boolean firstpay=true;  //首次充值

    public static String czName;
    public static String czId;

    public static String isBindEmail;  //邮箱绑定状态

}

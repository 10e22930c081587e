/*
 * Static helpers that read facts about the running app and device and launch store or browser
 * screens through intents. The facts are the version code, package name, installed packages,
 * locale language and country, manifest meta-data and the current time as text. Methods keep no
 * state and are independent; each query goes through the passed Context's package manager,
 * resources or configuration. Several catch exceptions, print or log them and return a default
 * instead of throwing.
 */
package com.valmeren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @description: App相关工具类
 */
public class AppUtils {


    /**
     * 获取App 版本号
     *
     * @param context
     * @return
     */
    public static long getAppVersionCode(Context context) {
        // Stays 0 when the package lookup fails, so callers get 0 rather than an exception.
        long versionCode = 0;
        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read; older releases only expose the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("[AppTool]", e.getMessage());
        }
        return versionCode;
    }

    /**
     * 获取当前应用程的包名
     *
     * @param context 上下文对象
     * @return 返回包名
     */
    public static String getAppPackName(Context context) {
        return context.getPackageName();
    }

    /**
     * 判断应用是否安装
     */
    public static boolean hasApplication(Context context,String packName) {
        try {
            // Scans every installed package and compares names ignoring case; any exception during
            // the scan is printed and reported as not installed.
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equalsIgnoreCase(packName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否安装Google Play
     *
     * @param context
     * @return
     */
    public static boolean installGooglePlay(Context context) {
        // Checks for the Play Store's package id.
        return hasApplication(context,"com.android.vending");
    }

    /**
     * 判断是否安装 facebook APP
     *
     * @param context
     * @return
     */
    public static boolean installFaceBook(Context context) {
        return hasApplication(context,"com.facebook.katana");
    }

    /**
     * 通过 GP 打开 App
     *
     * @param mContext 上下文对象
     * @param appPkg   app包名
     */
    public static void launchAppDetail(Context mContext, String appPkg) {
        try {
            // Returns without starting anything when StringUtils.isEmpty reports the package name
            // empty.
            if (StringUtils.isEmpty(appPkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            // NEW_TASK is needed because the context may not be an Activity; a failure such as no
            // matching activity is caught and printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取语言
     *
     * @param mContext 上下文对象
     * @return
     */
    public static String getLanguage(Context mContext) {
        String language;
        // Reduces the locale to "zh" for simplified Chinese, "zh_ft" for traditional Chinese, or
        // "en" for every other language.
        Locale locale = mContext.getResources().getConfiguration().locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String str = locale.getLanguage();
            if (str.equals("zh")) {
                // A script subtag decides first, so zh-Hant-HK gives zh_ft. Without a script only
                // country CN counts as simplified, so zh-TW or zh-SG gives zh_ft.
                if (locale.toLanguageTag().contains("zh-Hans")) {
                    language = "zh";
                } else if (locale.toLanguageTag().contains("zh-Hant")) {
                    language = "zh_ft";
                } else {
                    if ("CN".equals(locale.getCountry())) {
                        language = "zh";
                    } else {
                        language = "zh_ft";
                    }
                }
            } else {
                language = "en";
            }
        } else {
            // Before API 21 the country from getCountry decides: TW, HK or MO gives zh_ft, any
            // other Chinese locale gives an empty string, and other languages give en.
            if (locale.getLanguage().equals("zh") && (getCountry(mContext).equals("TW") || getCountry(mContext).equals("HK") || getCountry(mContext).equals("MO"))) {
                language = "zh_ft";
            } else if (locale.getLanguage().equals("zh")) {
                language = "";
            } else {
                language = "en";
            }
        }
        return language;
    }

    /**
     * 获取国家
     *
     * @return
     */
    public static String getCountry(Context context) {
        String country;
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        // From API 24 the first entry of the locale list is the primary one; older releases expose
        // a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = conf.getLocales().get(0).getCountry();
        } else {
            country = conf.locale.getCountry();
        }
        return country;
    }

    /**
     * 获取AndroidManifest数据
     *
     * @param mContext 上下文对象
     * @param dataKey  key
     */
    public static String getMataDataValue(Context mContext, String dataKey) {
        // Stays empty when the manifest has no meta-data at all; if the bundle lacks the key,
        // Bundle.getString returns null, so callers can receive either.
        String values = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                values = bundle.getString(dataKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return values;
    }

    public static String getTimeNow() {
        // Eight digits, year then month then day, in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        System.out.println("当前时区时间---" + str);
        return str;
    }

    /**
     * 获取当前时间 格式 yyyy-MM-dd HH:mm:ss
     *
     * @return
     */
    public static String getTrueTimeNow() {
        // Same as getTimeNow but with the time of day in 24-hour form.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        System.out.println("当前时区时间---" + str);
        return str;
    }

    /**
     * 打开浏览器
     */
    public static void openBrowser(Context context, String url) {
        try {
            // Rejects empty text and anything URLUtil does not accept as a URL before an intent is
            // built.
            if (StringUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
                return;
            }
            Intent actionIntent = new Intent();
            actionIntent.setAction(Intent.ACTION_VIEW);
            actionIntent.setData(Uri.parse(url));
            // Starts only when some activity can handle the VIEW intent; the chooser makes the
            // user pick a browser each time instead of using a default.
            if (actionIntent.resolveActivity(context.getPackageManager()) != null) {
                Log.d("openSuperBrowser", actionIntent.resolveActivity(context.getPackageManager()).getClassName());
                context.startActivity(Intent.createChooser(actionIntent, "請選擇瀏覽器"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reports whether a click came within 500 ms of the previous one, using one static timestamp
 * shared by every caller.
 */
package com.valmeren.utils;

/**
 * 防止重复点击
 */
public class DoubleClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isOnDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isDouble = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return isDouble;
    }
}

/*
 * isEmpty treats both null and zero length as empty; isAllNotEmpty is false for a null array or
 * any empty element, and true when no strings are passed.
 */
package com.valmeren.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isAllNotEmpty(String... strs) {
        if (strs == null) {
            return false;
        }
        for (String str : strs) {
            if (isEmpty(str)) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Small string checks and a lenient number parser.
 */
package com.tortavo.framework.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmptyOrBlank(String src){
        return (TextUtils.isEmpty(src) || TextUtils.isEmpty(src.trim()))?true:false;
    }

    public static boolean isHttpUrl(String src){
        return !StringUtils.isEmptyOrBlank(src)&&(src.startsWith("http://") || src.startsWith("https://"));
    }

    public static Double toDouble(String src){
        Double d = 0d;
        // Malformed text such as "1,5" prints a stack trace and returns the initial 0.0.
        try {
            d = Double.parseDouble(src);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return d;
    }
}

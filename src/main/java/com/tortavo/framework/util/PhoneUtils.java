/*
 * Checks text against regular expressions, with a fixed pattern for phone numbers.
 */
package com.tortavo.framework.util;

import java.util.regex.Pattern;

/**
 * 手机相关校验工具类
 */
public final class PhoneUtils {

    /**
     * 检测字符串是否是一个电话
     */
    public static boolean isPhoneNumber(CharSequence toCheck) {
        // Matches exactly 11 digits starting with 1: "12345678901" passes and "2345678901" fails.
        String patternText = "^[1]\\d{10}$";
        return matchesPattern(patternText, toCheck);
    }



    public static boolean matchesPattern(String patternText, CharSequence toCheck) {
        boolean isMatch = false;

        // Null or empty input returns false without running the pattern.
        if (toCheck != null && toCheck.length() > 0) {
            isMatch = Pattern.matches(patternText, toCheck);
        }

        return isMatch;
    }


}

/*
 * Parses numbers typed as text, falling back to zero.
 */
package com.tortavo.framework.util;

/**
 * 字符串校验工具
 */
public class StringChecker {

    /**
     * 空串或无法解析的文本返回 0
     */
    public static double getSafeDouble(String src) {
        if (StringUtils.isEmptyOrBlank(src)) {
            return 0d;
        }
        // Trims before parsing, so " 3.5 " gives 3.5.
        return StringUtils.toDouble(src.trim());
    }
}

/*
 * Normalises an image address; for example, format(" a.jpg ") gives "a.jpg" and format(null) gives
 * an empty string.
 */
package com.tortavo.framework.util;

/**
 * 图片地址处理
 */
class ImageUrlUtils {

    /**
     * null 变为空串，其余去掉首尾空白；结果再次处理不变
     */
    static String format(String url) {
        return url == null ? "" : url.trim();
    }
}

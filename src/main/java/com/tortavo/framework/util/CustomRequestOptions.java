package com.tortavo.framework.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * GlideRequests 保存的默认选项类型
 */
public class CustomRequestOptions extends RequestOptions {
}

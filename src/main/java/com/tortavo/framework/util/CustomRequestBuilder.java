/*
 * Typed subclass of Glide's RequestBuilder; it adds nothing and only passes its arguments to the
 * super constructor.
 */
package com.tortavo.framework.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * GlideRequests 创建的请求
 */
public class CustomRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so instances are made only by code in this package.
     */
    CustomRequestBuilder(@NonNull Glide glide, RequestManager requestManager,
                         Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}

/*
 * Resolves the Activity behind a view's context.
 */
package com.tortavo.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Activity相关工具
 */
public class ActivityUtils {

    /**
     * 返回 view 所在的 Activity，沿 ContextWrapper 逐层查找
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity appears; the
        // loop ends at a base context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Reached for a view built on the application context or another context with no Activity
        // in its chain.
        throw new IllegalStateException("View is not in an Activity");
    }
}

/*
 * Second entry point to ActivityUtils.getActivity, with the same lookup and the same exception.
 */
package com.tortavo.framework.util;

import android.app.Activity;
import android.view.View;

/**
 * View相关工具
 */
public class ViewUtils {

    public static Activity getActivity(View view) {
        return ActivityUtils.getActivity(view);
    }
}

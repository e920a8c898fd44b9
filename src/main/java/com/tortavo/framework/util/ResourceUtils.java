/*
 * Fetches strings, colors and drawables by resource id, each resolved against
 * App.requireApplication() rather than an Activity, so values follow the application's
 * configuration and theme instead of a screen's.
 */
package com.tortavo.framework.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.tortavo.framework.App;

/**
 * string和资源的获取工具类
 */
public class ResourceUtils {

    public static String getString(@StringRes int resId) {
        return App.requireApplication().getString(resId);
    }

    public static int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(App.requireApplication(), colorId);
    }

    public static Drawable getDrawable(@DrawableRes int drawableId) {
        return ContextCompat.getDrawable(App.requireApplication(), drawableId);
    }
}

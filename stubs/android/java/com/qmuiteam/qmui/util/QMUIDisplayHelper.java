/*
 * Stand-in for QMUIDisplayHelper of QMUI 1.x (com.qmuiteam.qmui), which no registry here serves.
 * Holds only the members this app calls: dp to pixel conversion and the screen size, read from
 * Android's DisplayMetrics.
 */
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.content.res.Resources;

public class QMUIDisplayHelper {

    /** Uses the system density, so it needs no Context. */
    public static int dpToPx(int dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

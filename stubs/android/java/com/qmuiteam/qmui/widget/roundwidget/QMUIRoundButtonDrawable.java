/*
 * Stand-in for QMUIRoundButtonDrawable of QMUI 1.x (com.qmuiteam.qmui), which no registry here
 * serves. A GradientDrawable whose corners are always half its height (a pill), with a stroke
 * set by setStrokeData; it has no fill.
 */
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

public class QMUIRoundButtonDrawable extends GradientDrawable {

    /** Before Android 5.0 the stroke takes the list's default colour only. */
    public void setStrokeData(int width, ColorStateList colors) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStroke(width, colors);
        } else {
            setStroke(width, colors.getDefaultColor());
        }
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        setCornerRadius(Math.min(r.width(), r.height()) / 2f);
    }
}

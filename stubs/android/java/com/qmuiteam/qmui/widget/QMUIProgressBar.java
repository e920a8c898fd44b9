/*
 * Stand-in for QMUIProgressBar of QMUI 1.x (com.qmuiteam.qmui), which no registry here serves.
 * Android's horizontal ProgressBar, from 0 to 100; setProgress(int) is inherited.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class QMUIProgressBar extends ProgressBar {

    public QMUIProgressBar(Context context) {
        this(context, null);
    }

    public QMUIProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /** Before Android 7.0 the bar has no animation and jumps to the value. */
    @Override
    public void setProgress(int current, boolean animated) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.setProgress(current, animated);
        } else {
            setProgress(current);
        }
    }
}

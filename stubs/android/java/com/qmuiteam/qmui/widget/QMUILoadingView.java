/*
 * Stand-in for QMUILoadingView of QMUI 1.x (com.qmuiteam.qmui), which no registry here serves.
 * An indeterminate spinner: Android's ProgressBar in its default style.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class QMUILoadingView extends ProgressBar {

    public QMUILoadingView(Context context) {
        this(context, null);
    }

    public QMUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
    }
}

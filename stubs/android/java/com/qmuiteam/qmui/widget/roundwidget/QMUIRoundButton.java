/*
 * Stand-in for QMUIRoundButton of QMUI 1.x (com.qmuiteam.qmui), which no registry here serves.
 * A pill-shaped button: its background is a QMUIRoundButtonDrawable, outlined by default in the
 * button's text colours, and it dims while pressed or disabled.
 */
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;

import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUIRoundButton extends QMUIAlphaButton {

    public QMUIRoundButton(Context context) {
        super(context);
        init();
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QMUIRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        QMUIRoundButtonDrawable background = new QMUIRoundButtonDrawable();
        background.setStrokeData(QMUIDisplayHelper.dp2px(getContext(), 1), getTextColors());
        setBackground(background);
    }
}

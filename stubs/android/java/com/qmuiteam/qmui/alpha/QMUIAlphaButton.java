/*
 * Stand-in for QMUIAlphaButton of QMUI 1.x (com.qmuiteam.qmui), which no registry here serves.
 * A Button that turns half transparent while pressed or disabled.
 */
package com.qmuiteam.qmui.alpha;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class QMUIAlphaButton extends AppCompatButton {

    private static final float PRESSED_OR_DISABLED_ALPHA = 0.5f;

    public QMUIAlphaButton(Context context) {
        super(context);
    }

    public QMUIAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUIAlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        updateAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateAlpha();
    }

    private void updateAlpha() {
        setAlpha(isPressed() || !isEnabled() ? PRESSED_OR_DISABLED_ALPHA : 1f);
    }
}

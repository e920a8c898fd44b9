/*
 * Stand-in for QMUIDialogAction of QMUI 1.x (com.qmuiteam.qmui), which no registry here serves.
 * One action of a QMUIDialog, shown as a borderless Button carrying the action's text; a negative
 * action is drawn in red. Holds only the members this app calls.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class QMUIDialogAction {

    static final int ACTION_PROP_NEUTRAL = 1;
    public static final int ACTION_PROP_NEGATIVE = 2;

    private static final int NEGATIVE_TEXT_COLOR = 0xFFD32F2F;

    private final int mIconRes;
    private final CharSequence mText;
    private final int mProp;
    private final ActionListener mListener;

    QMUIDialogAction(int iconRes, CharSequence text, int prop, ActionListener listener) {
        mIconRes = iconRes;
        mText = text;
        mProp = prop;
        mListener = listener;
    }

    /** A click hands the dialog and this action's index to the listener. */
    Button buildActionView(Context context, final QMUIDialog dialog, final int index) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(mText);
        if (mIconRes != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
        }
        if (mProp == ACTION_PROP_NEGATIVE) {
            button.setTextColor(NEGATIVE_TEXT_COLOR);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(dialog, index);
            }
        });
        return button;
    }

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}

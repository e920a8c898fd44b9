/*
 * Stand-in for QMUIPopup of QMUI 1.x (com.qmuiteam.qmui), which no registry here serves.
 * Shows a layout in a white rounded box in an Android PopupWindow next to an anchor view:
 * below it when DIRECTION_BOTTOM is preferred and there is room, otherwise above. A touch
 * outside or the back key closes it. Holds only the members this app calls.
 */
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class QMUIPopup {

    public static final int DIRECTION_BOTTOM = 1;

    private final Context mContext;
    private final int mPreferredDirection;
    private final FrameLayout mBox;
    private final PopupWindow mWindow;
    private int mOffsetYWhenBottom;

    public QMUIPopup(Context context, int preferredDirection) {
        mContext = context;
        mPreferredDirection = preferredDirection;
        mBox = new FrameLayout(context);
        int padding = QMUIDisplayHelper.dp2px(context, 12);
        mBox.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(QMUIDisplayHelper.dp2px(context, 1), 0xFFCCCCCC);
        background.setCornerRadius(QMUIDisplayHelper.dp2px(context, 8));
        mBox.setBackground(background);
        mWindow = new PopupWindow(mBox);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Added to the popup's top when it shows below the anchor; negative moves it up. */
    public void setPositionOffsetYWhenBottom(int offset) {
        mOffsetYWhenBottom = offset;
    }

    public void setContentView(@LayoutRes int layoutResID) {
        mBox.removeAllViews();
        mBox.addView(LayoutInflater.from(mContext).inflate(layoutResID, mBox, false));
    }

    /** Centred horizontally on the anchor and kept on the screen. */
    public void show(View anchor) {
        int screenWidth = QMUIDisplayHelper.getScreenWidth(mContext);
        int screenHeight = QMUIDisplayHelper.getScreenHeight(mContext);
        int margin = QMUIDisplayHelper.dp2px(mContext, 8);
        mBox.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - 2 * margin, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mBox.getMeasuredWidth();
        int height = mBox.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - width) / 2;
        x = Math.max(margin, Math.min(x, screenWidth - margin - width));
        int yBelow = location[1] + anchor.getHeight() + mOffsetYWhenBottom;
        int yAbove = location[1] - height;
        boolean roomBelow = yBelow + height <= screenHeight;
        boolean below = mPreferredDirection == DIRECTION_BOTTOM ? roomBelow || yAbove < 0 : yAbove < 0;

        mWindow.setWidth(width);
        mWindow.setHeight(height);
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, below ? yBelow : yAbove);
    }
}

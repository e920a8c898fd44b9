/*
 * Builds its two children in code: a square 48dp back icon pinned to the left and a single-line
 * title centred in the bar. The back icon does nothing until init is called, which routes its
 * clicks to the host Activity's onBackPressed. The title is read and written through the inner
 * TextView, and setTitleText behaves the same as setTitle.
 */
package com.tortavo.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.braratro.framework.R;
import com.tortavo.framework.util.ActivityUtils;

/**
 * 页面顶栏：左侧返回图标，居中标题
 */
public class TopBar extends RelativeLayout {

    private ImageView backView;
    private TextView titleView;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = dp(48);
        int padding = dp(14);

        backView = new ImageView(context);
        backView.setImageResource(R.drawable.ic_top_bar_back);
        backView.setPadding(padding, padding, padding, padding);
        backView.setContentDescription("返回");
        LayoutParams backParams = new LayoutParams(size, size);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backView, backParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_c4));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Leaves one back-icon width free on each side, so a long centred title stops short of the
        // icon; it is based on the screen width, not the bar's own width.
        titleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - 2 * size);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        // Keeps the bar at least as tall as the back icon.
        setMinimumHeight(size);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; for example, 14dp at density 2.75 is 38.5 and becomes 39.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 返回图标点击时执行所在页面的返回
     */
    public void init() {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time, so a bar that is not inside an Activity throws only
                // when the icon is tapped.
                ActivityUtils.getActivity(TopBar.this).onBackPressed();
            }
        });
    }

    public View getBackView() {
        return backView;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }
}

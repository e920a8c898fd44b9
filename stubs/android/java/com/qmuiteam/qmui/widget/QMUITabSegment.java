/*
 * Stand-in for QMUITabSegment of QMUI 1.x (com.qmuiteam.qmui), which no registry here serves.
 * A row of equally wide text tabs with a line under the selected one, kept in step with a
 * ViewPager: a tap turns the pager, a page change selects the tab. Holds only the members this
 * app calls.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends LinearLayout {

    private final List<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    /**
     * These default colours are fixed here, unlike QMUI, whose tab segment takes its default
     * normal and selected colours from the theme.
     */
    private int mNormalColor = 0xFF666666;
    private int mSelectedColor = 0xFF1E88E5;
    private int mSelectedIndex;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public QMUITabSegment(Context context) {
        this(context, null);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mIndicatorHeight = QMUIDisplayHelper.dp2px(context, 2);
    }

    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
        updateTabViews();
    }

    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
        updateTabViews();
    }

    public QMUITabSegment addTab(Tab tab) {
        mTabs.add(tab);
        notifyDataChanged();
        return this;
    }

    /**
     * With useAdapterTitle the tabs are replaced by the adapter's page titles; otherwise the tabs
     * already added stay.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        if (useAdapterTitle && adapter != null) {
            mTabs.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                mTabs.add(new Tab(null, null, adapter.getPageTitle(i), false));
            }
        }
        // Only onPageSelected is handled, so the underline jumps to the new tab when the page
        // settles, unlike QMUI, whose indicator also follows the swipe while the pager scrolls.
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        mSelectedIndex = viewPager.getCurrentItem();
        notifyDataChanged();
    }

    /** Rebuilds the tab views from the tabs added so far. */
    public void notifyDataChanged() {
        removeAllViews();
        int padding = QMUIDisplayHelper.dp2px(getContext(), 12);
        for (int i = 0; i < mTabs.size(); i++) {
            final int index = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(mTabs.get(i).mText);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(0, padding, 0, padding);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    } else {
                        selectTab(index);
                    }
                }
            });
            // Every tab always gets an equal share of the width, unlike QMUI, which also offers a
            // scrollable mode for tabs that don't fit.
            addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        updateTabViews();
    }

    private void selectTab(int index) {
        mSelectedIndex = index;
        updateTabViews();
    }

    private void updateTabViews() {
        for (int i = 0; i < getChildCount(); i++) {
            Tab tab = mTabs.get(i);
            boolean selected = i == mSelectedIndex;
            TextView tabView = (TextView) getChildAt(i);
            tabView.setTextColor(selected ? mSelectedColor : mNormalColor);
            Drawable icon = selected && tab.mSelectedIcon != null ? tab.mSelectedIcon : tab.mNormalIcon;
            tabView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelectedIndex >= 0 && mSelectedIndex < getChildCount()) {
            View selected = getChildAt(mSelectedIndex);
            mIndicatorPaint.setColor(mSelectedColor);
            canvas.drawRect(selected.getLeft(), getHeight() - mIndicatorHeight, selected.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    public static class Tab {

        private final Drawable mNormalIcon;
        private final Drawable mSelectedIcon;
        private final CharSequence mText;

        /** The icons, when given, show above the text; they are never tinted here. */
        public Tab(Drawable normalIcon, Drawable selectedIcon, CharSequence text, boolean dynamicChangeIconColor) {
            mNormalIcon = normalIcon;
            mSelectedIcon = selectedIcon;
            mText = text;
        }
    }
}

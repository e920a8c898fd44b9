/*
 * Stand-in for SmartRefreshLayout 1.0.5 (com.scwang.smartrefresh), which no registry here serves.
 * A FrameLayout around its content (the first child in the layout file). Pulling down while the
 * content is at its top, past the trigger distance, starts a refresh; pulling up at its end, or
 * scrolling a RecyclerView inside it to its end, starts loading more. A spinner shows above or
 * below the content until the app calls finishRefresh or finishLoadMore. Holds only the members
 * this app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    private final int mTouchSlop;
    private final int mSpinnerSpace;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private View mContent;
    private ProgressBar mHeader;
    private ProgressBar mFooter;
    private float mDownX;
    private float mDownY;
    private int mPullDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSpinnerSpace = (int) (56 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mHeader = addSpinner(Gravity.TOP);
        mFooter = addSpinner(Gravity.BOTTOM);
        RecyclerView list = findRecyclerView(mContent);
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void finishRefresh() {
        mRefreshing = false;
        settle();
    }

    public void finishLoadMore() {
        mLoading = false;
        settle();
    }

    /** While true, no load-more starts. */
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startPull(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            detectPull(ev);
        }
        return mPullDirection != 0;
    }

    /** Reached when the content leaves a touch unhandled, or after a pull was intercepted. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startPull(ev);
                return mRefreshListener != null || mLoadMoreListener != null;
            case MotionEvent.ACTION_MOVE:
                detectPull(ev);
                if (mPullDirection != 0) {
                    mContent.setTranslationY((ev.getY() - mDownY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean triggered = Math.abs(ev.getY() - mDownY) / 2 >= mSpinnerSpace;
                if (mPullDirection == PULL_DOWN && triggered) {
                    startRefresh();
                } else if (mPullDirection == PULL_UP && triggered) {
                    startLoadMore();
                } else {
                    settle();
                }
                mPullDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = 0;
                settle();
                return true;
            default:
                return true;
        }
    }

    private void startPull(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mPullDirection = 0;
    }

    /**
     * A pull starts once the finger moved past the touch slop and the content under the touch
     * point cannot scroll further that way.
     */
    private void detectPull(MotionEvent ev) {
        if (mPullDirection != 0 || mContent == null || mRefreshing || mLoading) {
            return;
        }
        float dy = ev.getY() - mDownY;
        // A pull down starts only when a refresh listener is set, unlike the library, which also
        // refreshes without a listener and then finishes by itself after a few seconds.
        if (dy > mTouchSlop && mRefreshListener != null && !canScroll(mContent, -1, mDownX, mDownY)) {
            mPullDirection = PULL_DOWN;
            mHeader.setVisibility(VISIBLE);
        } else if (dy < -mTouchSlop && mLoadMoreListener != null && !mNoMoreData && !canScroll(mContent, 1, mDownX, mDownY)) {
            mPullDirection = PULL_UP;
            mFooter.setVisibility(VISIBLE);
        }
    }

    private void startRefresh() {
        if (mRefreshing || mLoading) {
            return;
        }
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        mContent.animate().translationY(mSpinnerSpace);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        // With no load-more listener, nothing happens here, unlike the library, which also starts
        // loading without a listener and then finishes by itself after a few seconds.
        if (mLoading || mRefreshing || mNoMoreData || mLoadMoreListener == null) {
            return;
        }
        mLoading = true;
        mFooter.setVisibility(VISIBLE);
        mContent.animate().translationY(-mSpinnerSpace);
        mLoadMoreListener.onLoadMore(this);
    }

    /** Puts the content back and hides the spinners, unless a refresh or load is running. */
    private void settle() {
        if (mRefreshing || mLoading || mContent == null) {
            return;
        }
        mHeader.setVisibility(INVISIBLE);
        mFooter.setVisibility(INVISIBLE);
        mContent.animate().translationY(0);
    }

    private ProgressBar addSpinner(int verticalGravity) {
        ProgressBar spinner = new ProgressBar(getContext());
        spinner.setVisibility(INVISIBLE);
        int size = mSpinnerSpace * 2 / 3;
        LayoutParams params = new LayoutParams(size, size, verticalGravity | Gravity.CENTER_HORIZONTAL);
        params.topMargin = params.bottomMargin = (mSpinnerSpace - size) / 2;
        addView(spinner, params);
        return spinner;
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a visible view at (x, y), given in the parent's coordinates, can scroll that way. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != VISIBLE
                || x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y >= view.getBottom()) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float childX = x - view.getLeft() + view.getScrollX();
            float childY = y - view.getTop() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScroll(group.getChildAt(i), direction, childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Stand-in for OnLoadMoreListener of SmartRefreshLayout 1.0.5 (com.scwang.smartrefresh), which no
 * registry here serves. Called when a pull up at the end of the content, or scrolling a list to
 * its end, starts loading more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}

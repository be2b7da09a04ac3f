// Stand-in for the pull-to-refresh library's RefreshLayout interface (the members the app calls).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
    RefreshLayout setEnableLoadMore(boolean enabled);
    RefreshLayout finishRefresh(int delayed);
    RefreshLayout finishLoadMore(int delayed);
    /** Shown pull distance / finger distance. */
    RefreshLayout setDragRate(float rate);
    RefreshLayout setReboundDuration(int duration);
    RefreshLayout setHeaderHeight(float heightDp);
    RefreshLayout setFooterHeight(float heightDp);
    RefreshLayout setHeaderMaxDragRate(float rate);
    RefreshLayout setFooterMaxDragRate(float rate);
    /** Pull distance that starts a refresh, as a share of the header height. */
    RefreshLayout setHeaderTriggerRate(float rate);
    RefreshLayout setFooterTriggerRate(float rate);
    RefreshLayout setRefreshHeader(View header);
    RefreshLayout setRefreshFooter(View footer);
}

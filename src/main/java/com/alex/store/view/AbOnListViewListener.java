package com.alex.store.view;

/**
 * Told by AbPullListView when its header has been pulled down and let go, or its footer tapped.
 */
public interface AbOnListViewListener {

	void onRefresh();

	void onLoadMore();
}

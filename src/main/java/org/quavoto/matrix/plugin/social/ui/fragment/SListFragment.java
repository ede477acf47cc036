/*
 * Base class for screens with a pull-to-refresh, load-more XListView. A subclass assigns m_xList
 * and calls initXlist to wire the list's refresh time, footer, load-more and listener. Pull-down
 * and pull-up then reach the controller's listRefreshData and listGetMoreData. When data returns,
 * the subclass calls onLoad to stop both spinners.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.controller.SListController;
import org.quavoto.matrix.plugin.social.ui.view.XListView;

/**
 * 针对刷新，加载更多的页面框架封装
 */
public abstract class SListFragment<T extends SListController> extends
		SFragment<T> implements XListView.IXListViewListener {
	protected XListView m_xList = null;
	/**
	 * Once true, onLoad turns off pull-to-load-more.
	 */
	protected boolean m_bLoadOver = false;

	protected void initXlist() {
		// Does nothing until the subclass has assigned m_xList.
		if (m_xList != null) {
			m_xList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
			m_xList.setFooter(true);
			m_xList.setPullLoadEnable(true);
			m_xList.setXListViewListener(this);
		}
	}

	protected abstract void initAdapter();

	protected void onLoad() {
		if (m_xList != null) {
			m_xList.stopRefresh();
			m_xList.stopLoadMore();
			// Re-enables load-more only while more pages remain.
			m_xList.setPullLoadEnable(!m_bLoadOver);
			m_xList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
		}
	}

	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}

	protected void reFreshList() {
		((SListController) getController()).listRefreshData();
	}

	protected void getMoreList() {
		((SListController) getController()).listGetMoreData();
	}
}

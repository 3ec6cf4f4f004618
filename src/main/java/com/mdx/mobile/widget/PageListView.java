/*
 * List that loads pages on demand. start asks the callback for a page, and the owner answers with
 * addData, one adapter per page. Scrolling to the last row requests the next page until endPage. A
 * single combined adapter joins all pages, and a footer view shows while a request is pending.
 */
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 分页列表: 滚到最后一行时加载下一页, 直到 endPage
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

	public interface PageRun {
		void run(int page);
	}

	private PageRun pageRun;
	private View loadView;
	private int page;
	/**
	 * loading blocks a second request until the current one is answered; end stops all further
	 * requests until start is called again.
	 */
	private boolean loading, end;
	private final ArrayList<Adapter> pages = new ArrayList<Adapter>();// 每页一个适配器

	private final BaseAdapter all = new BaseAdapter() {
		@Override
		public int getCount() {
			int n = 0;
			for (Adapter a : pages) {
				n += a.getCount();
			}
			return n;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the page's item; item ids are positions too.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Maps the flat position into a page: with pages of 20 and 4 rows, position 22 is row
			// 2 of the second page.
			for (Adapter a : pages) {
				if (position < a.getCount()) {
					return a.getView(position, null, parent);
				}
				position -= a.getCount();
			}
			return null;
		}
	};

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(all);
		setOnScrollListener(this);
	}

	public void setLoadData(PageRun run) {
		pageRun = run;
	}

	/** 加载时显示在底部 */
	public void setLoadView(View view) {
		loadView = view;
	}

	public void start(int page) {
		this.page = page;
		end = false;
		load();
	}

	public void reload() {
		start(1);
	}

	private void load() {
		loading = true;
		if (loadView != null && loadView.getParent() == null) {
			// Added only once, and the footer cannot be selected.
			addFooterView(loadView, null, false);
		}
		pageRun.run(page);
	}

	/** 第1页替换数据, 以后各页追加 */
	public void addData(Adapter adapter) {
		// Page 1 replaces all earlier pages, so start(1) and reload refresh the whole list.
		if (page == 1) {
			pages.clear();
		}
		pages.add(adapter);
		stopLoad();
		all.notifyDataSetChanged();
	}

	public void endPage() {
		end = true;
		stopLoad();
	}

	private void stopLoad() {
		loading = false;
		if (loadView != null) {
			removeFooterView(loadView);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Fires when the last row is visible and no request is pending. The pages check stops the
		// initial empty layout from requesting page 2 before page 1 arrives.
		if (!loading && !end && !pages.isEmpty() && first + visible >= total) {
			page++;
			load();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

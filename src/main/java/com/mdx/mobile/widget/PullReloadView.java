/*
 * Frame that watches the touches passing to its child. Releasing after a downward drag of more
 * than 150 px, while the child is already scrolled to its top, calls onRefresh once.
 */
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 下拉刷新: 在顶部往下拉过一段距离后松手, 调用 onRefresh
 */
public class PullReloadView extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	/**
	 * Set when a refresh starts; refreshComplete must be called before another pull can trigger
	 * one.
	 */
	private boolean refreshing;
	private float downY;

	public PullReloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		listener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && !refreshing
				&& ev.getY() - downY > 150 && !getChildAt(0).canScrollVertically(-1)) {
			refreshing = true;
			listener.onRefresh();
		}
		// Events are always passed on, so the child still scrolls normally.
		return super.dispatchTouchEvent(ev);
	}

	public void refreshComplete() {
		refreshing = false;
	}
}

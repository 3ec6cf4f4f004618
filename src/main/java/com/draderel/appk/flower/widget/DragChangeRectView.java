/*
 * Gallery view that shows one adapter item at a time in a frame above a row of dots, one dot per
 * item. Swiping left or right moves to the next or previous item, wrapping at both ends. An
 * optional repeating task advances every three seconds. setRect, the icon setters and setAutoMove
 * must be called before setAdapter, because the dot sizes are fixed and auto-advance is decided
 * there.
 */
package com.draderel.appk.flower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 画廊: 一次显示适配器的一个图, 左右拖动换图, 可自动换图; 下面一排圆点标出当前图
 */
public class DragChangeRectView extends LinearLayout {

	private final FrameLayout frame = new FrameLayout(getContext());// 当前图
	private final LinearLayout dots = new LinearLayout(getContext());// 圆点
	private Adapter adapter;
	/**
	 * curr is the index of the shown item; the icon fields hold drawable resources, with 0 meaning
	 * none.
	 */
	private int curr, currBackground, noCurrIcon, currIcon, moveIcon, dotSize;
	private float downX;
	private boolean autoMove;

	/**
	 * Reposts itself, so once started it advances every 3 seconds until it is removed on detach.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			show(curr + 1);
			postDelayed(this, 3000);
		}
	};

	public DragChangeRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		dots.setGravity(17);// 居中
		addView(frame);
		addView(dots);
	}

	public void setAutoMove(boolean autoMove) {
		this.autoMove = autoMove;
	}

	/** 图占本控件高度的百分比, 圆点边长(dp) */
	public void setRect(float percent, float dot) {
		// Heights are split by weight: percent 80 gives the picture 80 parts and the dots 20.
		frame.setLayoutParams(new LayoutParams(-1, 0, percent));
		dots.setLayoutParams(new LayoutParams(-1, 0, 100 - percent));
		// Converts dp to pixels; 8 dp at density 2 gives 16 px.
		dotSize = (int) (dot * getResources().getDisplayMetrics().density);
	}

	public void setCurrBackground(int res) {
		currBackground = res;
	}

	public void setNoCurrIcon(int res) {
		noCurrIcon = res;
	}

	public void setCurrIcon(int res) {
		currIcon = res;
	}

	public void setMoveIcon(int res) {
		moveIcon = res;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			LayoutParams lp = new LayoutParams(dotSize, dotSize);
			// Each dot is separated from the previous one by a left margin equal to its own size.
			lp.setMargins(dotSize, 0, 0, 0);
			dots.addView(new ImageView(getContext()), lp);
		}
		show(0);
		if (autoMove) {
			postDelayed(next, 3000);
		}
	}

	private void show(int i) {
		int n = adapter.getCount();
		if (n > 0) {
			// Wraps around: with 3 items, -1 becomes 2 and 3 becomes 0.
			curr = (i + n) % n;
			frame.removeAllViews();
			// A fresh view is requested each time and replaces the old one.
			frame.addView(adapter.getView(curr, null, frame));
			mark(false);
		}
	}

	/** 当前点: 背景上的选中图, 拖动时为移动图 */
	private void mark(boolean moving) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			ImageView dot = (ImageView) dots.getChildAt(i);
			dot.setBackgroundResource(i == curr ? currBackground : 0);
			// The current dot shows the move icon while a finger is down and the current icon
			// otherwise; every other dot shows the plain icon with no background.
			dot.setImageResource(i != curr ? noCurrIcon : moving ? moveIcon : currIcon);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true below keeps the gesture with this view, so the matching up event arrives
		// here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			mark(true);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// A move under 50 px counts as a tap and only restores the dot icons. A leftward drag
			// shows the next item and a rightward drag shows the previous one.
			if (Math.abs(dx) < 50) {
				mark(false);
			} else {
				show(dx < 0 ? curr + 1 : curr - 1);
			}
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repeating advance so that it does not keep running after the view leaves the
		// window.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}

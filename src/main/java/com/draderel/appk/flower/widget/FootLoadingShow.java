/*
 * Centred text view that a paged list shows as its footer while a page is loading.
 */
package com.draderel.appk.flower.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表底部的加载中
 */
public class FootLoadingShow extends TextView {

	public FootLoadingShow(Context context) {
		super(context);
		setText("加载中...");
		setGravity(Gravity.CENTER);
	}
}

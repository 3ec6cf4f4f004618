/*
 * Builds a screen's top bar: a back button, a centred title and a right-hand button that opens the
 * add-store page. Both buttons start invisible but keep their space, so the title stays centred;
 * setBackAndTitle and setMapHeader reveal them. setPage also assembles a whole code-built screen
 * from a header and a column of views.
 */
package com.draderel.appk.flower.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderel.appk.flower.act.ActStoreAdd;

/**
 * 通用头部: 返回按钮, 标题, 右边的添加按钮(默认隐藏)
 */
public class HeaderCommonLayout extends LinearLayout {

	private final Button back, right;
	private final TextView title;

	public HeaderCommonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFC2185B);
		addView(back = new Button(context));
		// Zero width with weight 1 makes the title take all the space left between the two
		// buttons.
		addView(title = new TextView(context), new LayoutParams(0, -1, 1));
		addView(right = new Button(context));
		back.setText("返回");
		right.setText("添加");
		title.setTextColor(0xFFFFFFFF);
		title.setTextSize(20);
		title.setGravity(17);// 居中
		back.setVisibility(INVISIBLE);
		right.setVisibility(INVISIBLE);
		right.setOnClickListener(v -> context.startActivity(new Intent(context, ActStoreAdd.class)));
	}

	public void setCenterTitle(String text) {
		title.setText(text);
	}

	public void setBackAndTitle(String text, Activity act) {
		title.setText(text);
		back.setVisibility(VISIBLE);
		// The listener keeps the passed activity and finishes it on tap.
		back.setOnClickListener(v -> act.finish());
	}

	/** 竖排的界面: 头部(返回和标题), 下面是 views */
	public static void setPage(Activity act, String text, View... views) {
		LinearLayout lay = new LinearLayout(act);
		lay.setOrientation(VERTICAL);
		HeaderCommonLayout head = new HeaderCommonLayout(act, null);
		head.setBackAndTitle(text, act);
		lay.addView(head);
		for (View v : views) {
			lay.addView(v);
		}
		// Replaces any content the activity already had; the views appear below the header in
		// argument order.
		act.setContentView(lay);
	}

	/** 右边按钮的可见性 */
	public void setMapHeader(int visibility) {
		// Takes a View visibility constant, for example VISIBLE, to show the add button.
		right.setVisibility(visibility);
	}
}

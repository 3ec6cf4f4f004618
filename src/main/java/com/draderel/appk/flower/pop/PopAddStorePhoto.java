/*
 * Bottom popup offering camera, local album or cancel for one picture slot of the add-store page.
 * The slot set through setType is handed back together with the choice.
 */
package com.draderel.appk.flower.pop;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.draderel.appk.flower.act.ActStoreAdd;

/**
 * 添加门店图片的弹出框: 拍照, 本地, 取消
 */
public class PopAddStorePhoto implements View.OnClickListener {

	private final ActStoreAdd act;
	private final View parent;
	private final PopupWindow pop;
	private final Button paizhao, bendi;
	/**
	 * Must be set before show, since onClick passes the current value to the page.
	 */
	private int type;// 图片位置 1-3

	public PopAddStorePhoto(ActStoreAdd act, View parent) {
		this.act = act;
		this.parent = parent;
		LinearLayout lay = new LinearLayout(act);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setBackgroundColor(0xFFEEEEEE);
		paizhao = add(lay, "拍照");
		bendi = add(lay, "本地");
		add(lay, "取消");
		// Full width, height wrapped to the buttons, focusable.
		pop = new PopupWindow(lay, -1, -2, true);
	}

	private Button add(LinearLayout lay, String text) {
		Button b = new Button(act);
		b.setText(text);
		b.setOnClickListener(this);
		lay.addView(b);
		return b;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void show() {
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		pop.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == paizhao) {
			act.onPaiZhao(type);
		} else if (v == bendi) {
			act.onBengDi(type);
		} else {
			// Only cancel dismisses here; the other two buttons do not close the popup in this
			// class.
			hide();
		}
	}
}

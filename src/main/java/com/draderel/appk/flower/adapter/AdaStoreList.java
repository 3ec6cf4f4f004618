/*
 * Turns each shop message into a list row: its first picture, then its name above its address.
 * Tapping a row stores that shop in F.shopinfo and opens the detail screen, so the shop reaches
 * that screen through shared state rather than through intent extras.
 */
package com.draderel.appk.flower.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderel.appk.flower.F;
import com.draderel.appk.flower.act.ActStoreDetail;
import com.mdx.mobile.widget.MImageView;
import com.xcecs.wifi.probuffer.ebusiness.MBShop;

import java.util.List;

/**
 * 门店列表一页: 第一张图, 名称, 地址; 点击打开详情
 */
public class AdaStoreList extends ArrayAdapter<MBShop.MsgShopInfo> {

	public AdaStoreList(Context context, List<MBShop.MsgShopInfo> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MBShop.MsgShopInfo info = getItem(position);
		// A new row is built on every call; convertView is not reused.
		LinearLayout row = new LinearLayout(getContext());
		MImageView img = new MImageView(getContext());
		row.addView(img, 160, 160);
		// A shop without pictures passes null, which clears the image.
		img.setObj(info.getPicsCount() > 0 ? info.getPics(0) : null);
		TextView tv = new TextView(getContext());
		tv.setPadding(20, 10, 10, 10);
		tv.setText(info.getName() + "\n" + info.getAddress());
		row.addView(tv);
		row.setOnClickListener(v -> {
			// Must be set before the detail screen starts, because that screen reads it.
			F.shopinfo = info;
			getContext().startActivity(new Intent(getContext(), ActStoreDetail.class));
		});
		return row;
	}
}

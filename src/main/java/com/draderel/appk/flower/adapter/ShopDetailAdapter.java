/*
 * Adapter giving one image view per picture path; each view is built fresh and loads its path
 * through MImageView.
 */
package com.draderel.appk.flower.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mdx.mobile.widget.MImageView;

import java.util.List;

/**
 * 门店详情画廊: 每个图片路径一个图
 */
public class ShopDetailAdapter extends ArrayAdapter<String> {

	public ShopDetailAdapter(Context context, List<String> pics) {
		super(context, 0, pics);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MImageView img = new MImageView(getContext());
		img.setObj(getItem(position));
		return img;
	}
}

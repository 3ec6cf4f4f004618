/*
 * Shows one shop's photo gallery, name, phone, address and intro, with taps to dial, open a route
 * map or open the shop's product list. The shop is read from F.shopinfo in create and that field
 * is then cleared. It must therefore be set just before each launch, since create uses it at once.
 */
package com.draderel.appk.flower.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.mobile.activity.MActivity;
import com.draderel.appk.flower.F;
import com.draderel.appk.flower.adapter.ShopDetailAdapter;
import com.draderel.appk.flower.widget.DragChangeRectView;
import com.draderel.appk.flower.widget.HeaderCommonLayout;
import com.xcecs.iappk.f16f199b6dcd004b1db90aaf2ae06304a6.R;
import com.xcecs.wifi.probuffer.ebusiness.MBShop;

/**
 * 
 * @Description:门店详情界面
 * 
 */
public class ActStoreDetail extends MActivity implements View.OnClickListener {

	MBShop.MsgShopInfo info;// 用来把门店对象传进来

	private HeaderCommonLayout head;

	private DragChangeRectView drag;// 显示门店图片

	private TextView tv_name, tv_phone, tv_address, tv_info;

	private Button btn_shop;
	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.act_storedetail);

		// 组件id
		head = (HeaderCommonLayout) findViewById(R.storedetail.head);
		drag = (DragChangeRectView) findViewById(R.storedetail.DragChangeView);
		tv_name = (TextView) findViewById(R.storedetail.storename);
		tv_phone = (TextView) findViewById(R.storedetail.storephone);
		tv_address = (TextView) findViewById(R.storedetail.storeaddress);
		tv_info = (TextView) findViewById(R.storedetail.storeinfo);
		btn_shop = (Button) findViewById(R.storedetail.btn_shop);

		// 画廊图片显示初始化
		drag.setAutoMove(true);
		drag.setRect(96.0F, 6.0F);
		drag.setCurrBackground(R.drawable.bg_img_n);
		drag.setNoCurrIcon(R.drawable.image_nocurr);// 底部没有选中的点
		drag.setCurrIcon(R.drawable.bg_img_s);// 底部选中点
		drag.setMoveIcon(R.drawable.bg_img_s);
		info = F.shopinfo;// 获取传进来的详情对象
		F.shopinfo = null;// 清空对象
		// 设置组件属性
		head.setBackAndTitle(info.getName(), ActStoreDetail.this);
		ShopDetailAdapter ada = new ShopDetailAdapter(this, info.getPicsList());
		drag.setAdapter(ada);// 画廊适配器

		tv_name.setText(info.getName());// 店铺名称
		// Phone and address get a fixed label prefix, while name and intro are shown exactly as
		// received.
		tv_phone.setText("电话 : " + info.getPhone());// 店铺电话
		tv_address.setText("地址 : " + info.getAddress());// 地址
		tv_info.setText(info.getInfo());// 详情

		tv_phone.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		btn_shop.setOnClickListener(this);

		// The product-list button is shown only for a non-empty refId, which the click handler
		// passes on as dataid.
		if (!info.getRefId().equals("")) {
			btn_shop.setVisibility(View.VISIBLE);
		} else {
			btn_shop.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.storedetail.storephone:// 拨打电话
			// ACTION_DIAL only fills the number into the dialer; it does not place the call.
			if (!TextUtils.isEmpty(info.getPhone())) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + info.getPhone()));
				startActivity(intent);
			}
			break;
		case R.storedetail.storeaddress:// 查看地图
			// Both coordinates must be non-empty; a shop stored with empty strings, as ActStoreAdd
			// sends when no map point was marked, ignores this tap.
			if (!TextUtils.isEmpty(info.getLat())
					&& !TextUtils.isEmpty(info.getLng())) {
				// 地图存在
				Intent intent = new Intent(this, ActDrawWay.class);
				intent.putExtra("lat", info.getLat());
				intent.putExtra("lng", info.getLng());
				startActivity(intent);
			}
			break;
		case R.storedetail.btn_shop:// 跳转到商品列表
			Intent intent = new Intent(this, ActProductList.class);
			intent.putExtra("dataid", info.getRefId());
			intent.putExtra("title", "商品列表");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void destroy() {
		// System.gc only requests a collection, and the runtime may skip it.
		System.gc();
		super.destroy();
	}

}

/*
 * Lets the user confirm or type an address while the location client reports the device position.
 * The OK button returns result code 1 with the address text and the latest latitude and longitude
 * as strings. Position updates arrive only between resume and pause, because the client is started
 * and stopped there.
 */
package com.draderel.appk.flower.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.draderel.appk.flower.widget.HeaderCommonLayout;
import com.mdx.mobile.activity.MActivity;

/**
 * 标注地图: 取当前位置, 确认或填写地址, 返回 result 1 与 address, lat, lon
 */
public class ActGetLocation extends MActivity {

	private LocationClient mLocClient;
	private EditText ed_address;
	/**
	 * These stay empty strings until the first fix, so an early OK returns blank coordinates.
	 */
	private String lat = "", lon = "";

	@Override
	protected void create(Bundle savedInstanceState) {
		ed_address = new EditText(this);
		ed_address.setHint("定位中...");
		Button ok = new Button(this);
		// Fixed platform ids let other code find the field and the button on this code-built page.
		ed_address.setId(android.R.id.edit);
		ok.setId(android.R.id.button1);
		ok.setText("确定");
		HeaderCommonLayout.setPage(this, "标注地图", ed_address, ok);
		ok.setOnClickListener(v -> {
			setResult(1, new Intent().putExtra("address", ed_address.getText().toString())
					.putExtra("lat", lat).putExtra("lon", lon));
			finish();
		});
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				lat = String.valueOf(location.getLatitude());
				lon = String.valueOf(location.getLongitude());
				ed_address.setHint("地址 (" + lat + ", " + lon + ")");
				// The address is filled only while the field is empty, so text the user typed is
				// never overwritten by later fixes.
				if (ed_address.length() == 0 && location.getAddrStr() != null) {
					ed_address.setText(location.getAddrStr());
				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
	}

	@Override
	protected void resume() {
		// Started on every resume and stopped on every pause, so no fixes are taken while the page
		// is hidden.
		mLocClient.start();
	}

	@Override
	protected void pause() {
		mLocClient.stop();
	}
}

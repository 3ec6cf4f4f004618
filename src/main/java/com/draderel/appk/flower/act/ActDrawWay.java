/*
 * Opens the device map at a store's coordinates from the lat and lng extras, then closes itself at
 * once.
 */
package com.draderel.appk.flower.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mdx.mobile.activity.MActivity;

/**
 * 到门店: 在设备的地图上显示门店位置
 */
public class ActDrawWay extends MActivity {

	@Override
	protected void create(Bundle savedInstanceState) {
		// Latitude 31.2304 and longitude 121.4737 give geo:31.2304,121.4737?q=31.2304,121.4737,
		// which centres on and marks the same point.
		String p = getIntent().getStringExtra("lat") + "," + getIntent().getStringExtra("lng");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + p + "?q=" + p)));
		finish();
	}
}

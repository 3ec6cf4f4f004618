// Stand-in for the location SDK (not served): a position that the device gave.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;

public class BDLocation {

	private final Context context;
	private final double latitude, longitude;

	public BDLocation(Context context, double latitude, double longitude) {
		this.context = context;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 由 Android 的 Geocoder 取地址, 没有时 null */
	public String getAddrStr() {
		try {
			return new Geocoder(context).getFromLocation(latitude, longitude, 1).get(0)
					.getAddressLine(0);
		} catch (Exception e) {
			return null;
		}
	}
}

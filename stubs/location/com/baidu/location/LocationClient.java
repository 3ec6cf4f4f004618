// Stand-in for the location SDK (not served): a device service that hands on Android's own
// position from LocationManager, in the device's coordinates (no bd09ll conversion).
package com.baidu.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean asked;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// The option is only stored, so openGps and coorType change nothing in this stub, whereas
		// the SDK client applies the option it is given.
		this.option = option;
	}

	/** 交出最后已知位置, 之后的位置陆续交出, 直到 stop; 没有定位权限时先请求一次 */
	public void start() {
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (!asked && context instanceof Activity) {
				asked = true;
				((Activity) context).requestPermissions(
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
			}
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String p : lm.getProviders(true)) {
			lm.requestLocationUpdates(p, 1000, 0, this);
		}
		Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			onLocationChanged(last);
		}
	}

	public void stop() {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location l) {
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(new BDLocation(context, l.getLatitude(), l.getLongitude()));
		}
	}
}

// Stand-in for the location SDK (not served): keeps the client's settings.
package com.baidu.location;

public class LocationClientOption {

	public boolean openGps;
	public String coorType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}

// Stand-in for the Baidu location SDK (location options), which can't be had here: scan span and address are used.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean needAddress;

	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

	public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }

	public void setLocationMode(LocationMode mode) {}

	public void setCoorType(String coorType) {}

	public void setOpenGps(boolean openGps) {}

	public void setLocationNotify(boolean notify) {}

	public void setIgnoreKillProcess(boolean ignore) {}

	public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }
}

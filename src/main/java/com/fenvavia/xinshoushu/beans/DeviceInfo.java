/*
 * Captures the device model, OS release and API level from Build. toString emits only model and
 * release as XML.
 */
package com.fenvavia.xinshoushu.beans;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息，以XML元素附加在上传数据包中
 */
public class DeviceInfo {

	private String model;
	private String osVersion;
	private int osInt;

	/**
	 * Private, so instances come only from getDeviceInfo.
	 */
	private DeviceInfo() {
	}

	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		info.model = Build.MODEL;
		info.osVersion = Build.VERSION.RELEASE;
		info.osInt = Build.VERSION.SDK_INT;
		return info;
	}

	/**
	 * 系统API级别
	 */
	public int getDeviceOSInt() {
		return osInt;
	}

	@Override
	public String toString() {
		return "<DeviceInfo><Model>" + model + "</Model><OSVersion>" + osVersion + "</OSVersion></DeviceInfo>";
	}
}

/*
 * Callbacks BlueTooThManager makes while handling scan results; implement them directly or extend
 * BlueToothAdapter.
 */
package com.bradelor.ibeancon;

import java.util.ArrayList;

public interface BlueToothListener {

	/**
	 *更新
	 */
	public void onUpdateBeacon(ArrayList<BluetoothDeviceAndRssi> beaconList);
	/**
	 * 新的
	 */
	public void onNewBeacon(BluetoothDeviceAndRssi beacon);
	/**
	 * 数据变更
	 */
	public void onNewBeaconDataChang(BluetoothDeviceAndRssi beacon);
}

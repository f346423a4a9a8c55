/*
 * Gives empty bodies for all three BlueToothListener callbacks, so a subclass overrides only the
 * ones it needs.
 */
package com.bradelor.ibeancon;

import java.util.ArrayList;

public abstract class BlueToothAdapter implements BlueToothListener{

	@Override
	public void onUpdateBeacon(ArrayList<BluetoothDeviceAndRssi> beaconList) {
		
	}

	@Override
	public void onNewBeacon(BluetoothDeviceAndRssi beacon) {
		
	}

	@Override
	public void onNewBeaconDataChang(BluetoothDeviceAndRssi beacon) {
		
	}
}

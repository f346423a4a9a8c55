package com.bradelor.ibeancon;

import android.bluetooth.BluetoothDevice;

import org.json.JSONObject;

/**
 * A beacon seen by the scan: the device, its signal and what its advertisement says.
 */
public class BluetoothDeviceAndRssi {
    /** Bytes 25 and 26 of an iBeacon advertisement, after its flags, header and UUID. */
    private static final int MAJOR_HEX_START = 25 * 2;
    private static final int MAJOR_HEX_END = 27 * 2;

    private BluetoothDevice bluetoothdevice;
    private int rssi;
    private String serviceData = "";
    private String distance;
    private String uuid;
    private String name;
    private boolean CONN;
    /** deviceAddress, deviceName, RSSI and advertisementData (Tools.decodeAdvData) of the first sighting */
    private JSONObject obj;

    public BluetoothDevice getBluetoothdevice() {
        return bluetoothdevice;
    }

    public void setBluetoothdevice(BluetoothDevice bluetoothdevice) {
        this.bluetoothdevice = bluetoothdevice;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getServiceData() {
        return serviceData;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCONN(boolean CONN) {
        this.CONN = CONN;
    }

    public void setObj(JSONObject obj) {
        this.obj = obj;
    }

    /**
     * The iBeacon major of the stored advertisement as four hex digits, e.g. "27A1"; null when there
     * is none.
     */
    public String getMajor() {
        if (obj == null) {
            return null;
        }
        JSONObject advertisementData = obj.optJSONObject("advertisementData");
        String advData = advertisementData == null ? "" : advertisementData.optString("advData");
        return advData.length() < MAJOR_HEX_END ? null : advData.substring(MAJOR_HEX_START, MAJOR_HEX_END);
    }
}

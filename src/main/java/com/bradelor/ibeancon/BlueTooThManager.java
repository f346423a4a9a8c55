/*
 * Runs Bluetooth LE scans and turns each result into an entry in a static list shared by every
 * instance. onLeScan hands each result to addDevice, which either updates the entry with the same
 * address or builds a new one. Each entry gets a 16-byte identifier read at fixed scan-record
 * offsets, a distance estimated from RSSI, and service data from the decoded advertisement. The
 * listener hears of data changes, of newly kept beacons and, after every result, of the whole
 * list.
 */
package com.bradelor.ibeancon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(18)
@SuppressWarnings("deprecation")
public class BlueTooThManager implements BluetoothAdapter.LeScanCallback {
    
    public static final String TAG = BlueTooThManager.class.getSimpleName();
    
    /**
     * Static, so entries persist across scans and instances; BlueToothService reads a copy of it.
     */
    public static ArrayList<BluetoothDeviceAndRssi> deviceList = new ArrayList<BluetoothDeviceAndRssi>();
    
    private BluetoothAdapter mBluetoothAdapter;
    
    private BlueToothListener listener;
    
    /**
     * Passed as txPower to calculateAccuracy for every distance estimate.
     */
    private int rang = -55;
    
    public BlueTooThManager(BlueToothListener listener){
        this.listener = listener;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
    
    /**
     * 设备是否支持
     */
    public boolean isEnable() {
        // Reads the default adapter afresh instead of using the field; the result is false when
        // the device has no adapter or Bluetooth is off.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }
    
    /**
     * 开启/关闭扫面
     */
    public void scanLeDevice(boolean enable) {
        if(enable){
            mBluetoothAdapter.startLeScan(this);
        }else{
            mBluetoothAdapter.stopLeScan(this);
        }
    }

    private void addDevice(final BluetoothDevice device, final int rssi,final byte[] scanRecord){
        boolean deviceFound = false;
        // Entries are matched by device address, so one device keeps a single entry whose fields
        // are overwritten on each result.
        for (BluetoothDeviceAndRssi beacon : BlueTooThManager.deviceList) {
            if (beacon.getBluetoothdevice().getAddress().equals(device.getAddress())) {
				try {
					beacon.setRssi(rssi);
					beacon.setBluetoothdevice(device);
					final JSONObject advData = Tools.decodeAdvData(scanRecord);
					if (advData.has("serviceData")) {
						beacon.setServiceData(advData.getString("serviceData"));
						beacon.setDistance(String.valueOf(calculateAccuracy(rang, rssi)));
						beacon.setCONN(!advData.getString("serviceData").equals(""));
					}
					final int[] bytes = new int[16];
					StringBuffer b = new StringBuffer();
					// Bytes 9 to 24 of the scan record become 32 hex digits. A negative byte is
					// made unsigned by keeping the last 8 bits of its 32-bit binary form, e.g. -1
					// gives 11111111, which is 255 and then ff. Values under 16 get a leading 0.
					for (int i = 9; i < 25; i++) {
						if (scanRecord[i] < 0) {
							bytes[i - 9] = Integer.valueOf(
									Integer.toBinaryString(scanRecord[i])
											.substring(24), 2);
						} else {
							bytes[i - 9] = scanRecord[i];
						}
						if (bytes[i - 9] < 16) {
							String aaaa = "0"
									+ Integer.toHexString(bytes[i - 9]);
							b.append(aaaa);
						} else {
							String aaaa = Integer.toHexString(bytes[i - 9]);
							b.append(aaaa);
						}
					}
					final String uuid = b.toString().trim().toUpperCase();
					beacon.setUuid(formatUUID(uuid));
					// Called for every result from a known device, whether or not its data
					// actually differs.
					listener.onNewBeaconDataChang(beacon);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				deviceFound = true;
				break;
			}
        }
        if (!deviceFound) {
			final JSONObject deviceAttr = new JSONObject();
			final JSONObject advData = Tools.decodeAdvData(scanRecord);
			Tools.addProperty(deviceAttr, "deviceAddress" , device.getAddress());
			Tools.addProperty(deviceAttr, "deviceName" , device.getName());
			Tools.addProperty(deviceAttr, "isConnected" , "false");
			Tools.addProperty(deviceAttr, "RSSI" , rssi);
			Tools.addProperty(deviceAttr, "advertisementData" , advData);
			Tools.addProperty(deviceAttr, "type" , "BLE");
			final BluetoothDeviceAndRssi beacon = new BluetoothDeviceAndRssi();
			beacon.setBluetoothdevice(device);
			beacon.setRssi(rssi);
			beacon.setName(device.getName());
			beacon.setObj(deviceAttr);
			beacon.setDistance(String.valueOf(calculateAccuracy(rang, rssi)));
			try {
				String advDataContent = advData.getString("advData");
				final String advrFlag = advDataContent
						.substring(4, 6);
				int i = Integer.parseInt(advrFlag, 16);
				if ((i & 3) > 0) {
				}
				if (advData.has("serviceData")) {
					beacon.setCONN(!"".equals(advData
							.getString("serviceData")));
					beacon.setServiceData(advData.getString("serviceData"));
				}
				final int[] bytes = new int[16];
				StringBuffer b = new StringBuffer();
				for (int j = 9; j < 25; j++) {
					if(scanRecord[j]<0){
						bytes[j - 9] = Integer.valueOf(
								Integer.toBinaryString(scanRecord[j])
										.substring(24), 2);	
					}else{
						bytes[j - 9] = scanRecord[j];
					}
					
					if (bytes[j - 9] < 16) {
						String cc = "0" + Integer.toHexString(bytes[j - 9]);
						b.append(cc);
					} else {
						String cc = Integer.toHexString(bytes[j - 9]);
						b.append(cc);
					}
				}
				String uuid = b.toString().trim().toUpperCase();
				beacon.setUuid(formatUUID(uuid));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only devices whose service data begins with F0FF and that report a name are stored
			// and announced; the rest are rebuilt and dropped on each result.
			if(beacon.getServiceData().startsWith("F0FF") && beacon.getName() != null){
				BlueTooThManager.deviceList.add(beacon);
				listener.onNewBeacon(beacon);
			}
        }
        // Runs after every result, including those that were filtered out.
        listener.onUpdateBeacon(BlueTooThManager.deviceList);
    }
    
    /**
     * Splits the first 32 characters into 8-4-4-4-12 groups joined by hyphens; a shorter string is
     * returned as is.
     */
    private String formatUUID(String uuid){
        if(uuid.length()>=32)
        return uuid.substring(0, 8) + "-" + uuid.substring(8, 12) + "-"
                + uuid.substring(12, 16) + "-" + uuid.substring(16, 20) + "-"
                + uuid.substring(20, 32);
        else
            return uuid;
            
    }
    
    /**
     * 计算距离
     */
    private double calculateAccuracy(int txPower, int rssi) {
        double accuracy;
        if (rssi == 0)
            accuracy = -1.0;
        else {
            double ratio = rssi * 1.0 / txPower;
            if (ratio < 1.0) {
                accuracy = Math.pow(ratio, 10);
                accuracy = changeTwoDecimal_f(accuracy);
            }
            else {
                accuracy = (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
                accuracy = changeTwoDecimal_f(accuracy);
            }
        }
         return accuracy;
    }
    
    /**
     * Rounds to two decimals with Math.round(f * 100) / 100; padding the string with zeros leaves
     * the parsed value unchanged, e.g. 1.01076 becomes 101 / 100 = 1.01.
     */
    private double changeTwoDecimal_f(double f) {
        f = Math.round(f * 100);
        f = f / 100;
        String s = String.valueOf(f);
        int posDecimal = s.indexOf(".");
        if (posDecimal < 0) {
            posDecimal = s.length();
            s += ".";
        }
        while (s.length() <= posDecimal + 2) {
            s += "0";
        }
        return Double.parseDouble(s);
    }

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// The adapter calls this for each advertisement while scanning.
		addDevice(device, rssi, scanRecord);
	}
}

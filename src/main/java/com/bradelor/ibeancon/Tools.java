package com.bradelor.ibeancon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading BLE advertisements.
 */
public class Tools {
    /** AD type of "Service Data - 16-bit UUID" */
    private static final int AD_TYPE_SERVICE_DATA = 0x16;
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * "advData": the whole scan record as upper-case hex; "serviceData": the service data
     * structure's payload (its 16-bit UUID first, little-endian, e.g. "F0FF..." for FFF0), only
     * when the record has one.
     */
    public static JSONObject decodeAdvData(byte[] scanRecord) {
        JSONObject result = new JSONObject();
        addProperty(result, "advData", toHex(scanRecord, 0, scanRecord.length));
        int i = 0;
        // Each structure is [length][type][length - 1 bytes]; a length of 0 ends the record.
        while (i < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            if (i + length >= scanRecord.length) {
                break;
            }
            if ((scanRecord[i + 1] & 0xFF) == AD_TYPE_SERVICE_DATA) {
                addProperty(result, "serviceData", toHex(scanRecord, i + 2, length - 1));
            }
            i += length + 1;
        }
        return result;
    }

    public static void addProperty(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String toHex(byte[] bytes, int offset, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + count; i++) {
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }
}

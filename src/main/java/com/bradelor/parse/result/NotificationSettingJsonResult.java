/*
 * Response wrapper whose data field holds a NotificationSettingJsonData next to the inherited
 * JsonResult fields.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class NotificationSettingJsonResult extends JsonResult {
    private NotificationSettingJsonData data;

    public NotificationSettingJsonData getData() {
        return data;
    }

    public void setData(NotificationSettingJsonData data) {
        this.data = data;
    }
}

/*
 * Holds two notification settings as ints. It extends JsonResult, so it also carries the inherited
 * status and message fields. Both settings read 0 when they are never set.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class NotificationSettingJsonData extends JsonResult {

    private int notifyPromotion;
    private int notifyRequestAndMessage;

    public int getNotifyPromotion() {
        return notifyPromotion;
    }

    public void setNotifyPromotion(int notifyPromotion) {
        this.notifyPromotion = notifyPromotion;
    }

    public int getNotifyRequestAndMessage() {
        return notifyRequestAndMessage;
    }

    public void setNotifyRequestAndMessage(int notifyRequestAndMessage) {
        this.notifyRequestAndMessage = notifyRequestAndMessage;
    }
}

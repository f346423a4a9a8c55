package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.local.NotificationDTO;

/**
 * Response envelope. data is the promotion plan of a beacon, or null when it has none.
 */
public class PushPromotionJsonResult extends JsonResult {
    private NotificationDTO data;

    public NotificationDTO getData() {
        return data;
    }
}

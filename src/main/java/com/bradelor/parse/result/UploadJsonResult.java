/*
 * Pairs one UploadDTO payload with the status and message fields inherited from JsonResult.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.UploadDTO;

public class UploadJsonResult extends JsonResult {

    private UploadDTO data;

    public UploadDTO getData() {
        return data;
    }

    public void setData(UploadDTO data) {
        this.data = data;
    }
}

package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

import java.util.List;

/**
 * Response envelope. data holds every push tag a user may choose.
 */
public class TagListJsonResult extends JsonResult {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

import java.util.List;

/**
 * Response envelope. data holds the user's push tags.
 */
public class TagsJsonResult extends JsonResult {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

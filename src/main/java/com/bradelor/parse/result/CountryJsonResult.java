/*
 * Typed envelope for a countries reply: status and message come from JsonResult, and data stays
 * null when the reply carries none.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.CountryVO;

import java.util.List;

/**
 * Response envelope. data holds the countries.
 */
public class CountryJsonResult extends JsonResult {
    private List<CountryVO> data;

    public List<CountryVO> getData() {
        return data;
    }
}

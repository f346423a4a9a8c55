/*
 * The parsed reply whose data field holds a list of PavilionSearchResult, set and read through
 * plain accessors, next to the fields of the JsonResult base.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.PavilionSearchResult;

import java.util.List;

public class PavilionSearchJsonResult extends JsonResult {
	private List<PavilionSearchResult> data;

	public void setData(List<PavilionSearchResult> children) {
		this.data = children;
	}

	public List<PavilionSearchResult> getData() {
		return data;
	}
}

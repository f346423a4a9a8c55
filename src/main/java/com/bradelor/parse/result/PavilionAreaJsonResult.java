/*
 * The parsed reply whose data field holds a list of PavilionAreaDTO, next to the fields of the
 * JsonResult base.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.PavilionAreaDTO;

import java.util.List;

public class PavilionAreaJsonResult extends JsonResult {
	private List<PavilionAreaDTO> data;

	public List<PavilionAreaDTO> getData() {
		return data;
	}

	public void setData(List<PavilionAreaDTO> data) {
		this.data = data;
	}
	
}

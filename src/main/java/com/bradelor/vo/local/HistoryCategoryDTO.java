/*
 * Wraps a list of product categories; it starts as an empty ArrayList, so getCategories returns a
 * list rather than null unless setCategories is given null.
 */
package com.bradelor.vo.local;

import com.bradelor.vo.DictProductCategoryDTO;

import java.util.ArrayList;
import java.util.List;

public class HistoryCategoryDTO {

	private List<DictProductCategoryDTO> categories = new ArrayList<>();

	public List<DictProductCategoryDTO> getCategories() {
		return categories;
	}

	public void setCategories(List<DictProductCategoryDTO> categories) {
		this.categories = categories;
	}
}

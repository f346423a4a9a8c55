/*
 * A plain holder that Gson fills with data, message, status and a category list.
 */
package com.bradelor.parse;

import com.bradelor.vo.CategoryVO;

import java.util.ArrayList;

public class MyJsonResult {
	public Object data;
	public String message;
	public Integer status;
	public ArrayList<CategoryVO> categoryList =new ArrayList<CategoryVO>();
}

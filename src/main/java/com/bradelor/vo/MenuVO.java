/*
 * Pair of public fields, set together by its one constructor.
 */
package com.bradelor.vo;

public class MenuVO {
	public int iImg;
	public String sName;

	public MenuVO(int iImg, String sName) {
		this.iImg = iImg;
		this.sName = sName;
	}
}

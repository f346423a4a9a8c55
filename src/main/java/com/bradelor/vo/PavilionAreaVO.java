/*
 * Serializable holder of four public fields, one int and three strings.
 */
package com.bradelor.vo;

import java.io.Serializable;

public class PavilionAreaVO implements Serializable {
	public int iconId;
	public String houseName;
	public String desc;
	public String memo;
}

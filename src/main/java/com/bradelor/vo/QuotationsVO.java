/*
 * Serializable holder keeping all five fields, price and time included, as plain strings.
 */
package com.bradelor.vo;

import java.io.Serializable;

/**
 * 报价的实体类
 */
public class QuotationsVO implements Serializable {
	public String price;
	public String company;
	public String subject;
	public String time;
	public String day;
}

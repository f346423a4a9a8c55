/*
 * Serializable holder of seven public String fields, password among them, with no logic.
 */
package com.bradelor.vo;

import java.io.Serializable;

/**
 * 用户
 */
public class UserVO implements Serializable {
	public String name;
	public String country;
	public String company;
	public String password;
	public String email;
	public String phone;
	public String logo;
}

package com.bradelor.vo.local;

import java.io.Serializable;

/**
 * 
 * <br>类描述:用户对象
 *
 */
public class UserVO implements Serializable {
	/**
	 * Plain public fields with no accessors. The class is Serializable, so new fields must be too.
	 */
	public Integer userId;//用户id
	public String companyName;//公司名称
	public String email;// 邮箱
	public String buyerPhoto;// 用户头像
	public String fullname;//客户联系人名


}

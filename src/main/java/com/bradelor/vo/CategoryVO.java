/*
 * Plain mutable holder with public fields and no methods; ints default to 0 and strings to null
 * until assigned.
 */
package com.bradelor.vo;

public class CategoryVO {
	public int resId;
	public int category_id;// id
	public String title;// 名称
	public int parent_id;// 父类id
	public int type;
	public int indus_id;
	public int category_i_id;

	public String category_name;// 名称
	public String category_ename;// 英文名称
	public int category_type;
	public String category_logo;
	public String typeName;// 类型名称
}

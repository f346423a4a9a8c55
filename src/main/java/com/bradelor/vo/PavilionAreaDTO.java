/*
 * Bean with five private fields, each exposed through a getter and setter pair that stores and
 * returns the value unchanged.
 */
package com.bradelor.vo;

public class PavilionAreaDTO {
	
	private String areano;
	
	private String cname;
	
	private String ename;
	
	/**
	 * Integer rather than int, so stage stays null until set.
	 */
	private Integer stage;
	
	private String booths;
	
	
	public void setAreano(String areano) {
		this.areano = areano;
	}
	
	public String getAreano() {
		return areano;
	}
	
	public void setCname(String cname) {
		this.cname = cname;
	}
	
	public String getCname() {
		return cname;
	}
	
	public void setEname(String ename) {
		this.ename = ename;
	}
	
	public String getEname() {
		return ename;
	}
	
	public void setStage(Integer stage) {
		this.stage = stage;
	}
	
	public Integer getStage() {
		return stage;
	}
	
	public void setBooths(String booths) {
		this.booths = booths;
	}
	
	public String getBooths() {
		return booths;
	}


}

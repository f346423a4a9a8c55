/*
 * Serializable holder of a public int id and String key, with no logic.
 */
package com.bradelor.vo;

import java.io.Serializable;

public class HotWordVO implements Serializable {
	public int id;
	public String key;
}

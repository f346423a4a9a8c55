/*
 * Serializable name and value pair plus a String array of options.
 */
package com.bradelor.vo;

import java.io.Serializable;

public class PropertyVO implements Serializable {
    public String name;
    public String value;
    public String[] options;

}

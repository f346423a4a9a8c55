/*
 * Represents one filter option as a selected flag, a display name and a value, all public and set
 * by the single constructor.
 */
package com.bradelor.vo.filter;

import java.io.Serializable;

public class FilterEntity implements Serializable {

    public FilterEntity(boolean isSeleced, String name, String value) {
        this.isSeleced = isSeleced;
        this.name = name;
        this.value = value;
    }

    public boolean isSeleced;

    public String name;

    public String value;

}

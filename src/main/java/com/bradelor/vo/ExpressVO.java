/*
 * Serializable holder with public fields and no accessors for a product's name, category, class
 * id, description, quantity, moq, unit, attached file, validity Date and a list of
 * ProcurementProperty name/value pairs.
 */
package com.bradelor.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ExpressVO implements Serializable{
    public String category;
    public int classId;
    public String describe;
    public String fileName;
    public String filePath;
    public int moq;
    public String productName;
    public List<ProcurementProperty> property;
    public Integer quatity;
    public String unit;
    public Date validTime;

}

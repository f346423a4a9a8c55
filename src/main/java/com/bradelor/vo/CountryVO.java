/*
 * Serializable holder with public fields for a country's numeric code, id and English name.
 */
package com.bradelor.vo;

import java.io.Serializable;

public class CountryVO implements Serializable{
    public int countryCode;
    public String countryEnName;
    public int countryId;

}

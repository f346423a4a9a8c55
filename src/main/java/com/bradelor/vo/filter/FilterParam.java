/*
 * Groups a search's filter options into category, company type, location and phase lists of
 * FilterEntity, plus an exhibitor flag.
 */
package com.bradelor.vo.filter;

import java.io.Serializable;
import java.util.List;

public class FilterParam implements Serializable {

    public List<FilterEntity> categories;

    public boolean filterExhibitor;

    public List<FilterEntity> companyTypes;

    public List<FilterEntity> locations;

    public List<FilterEntity> phases;

}

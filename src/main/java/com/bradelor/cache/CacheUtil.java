/*
 * Holds app-wide static caches: one country list and category lists keyed by parent id, kept for
 * as long as the class stays loaded.
 */
package com.bradelor.cache;

import com.bradelor.vo.CountryVO;
import com.bradelor.vo.DictProductCategoryDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheUtil {
	/**
	 * Null until setCountryCache is called.
	 */
	private static List<CountryVO> countryCache;
	/**
	 * setCategory replaces any list already stored for the id; getCategory returns null for an id
	 * never set.
	 */
	private static Map<Integer,List<DictProductCategoryDTO>> categoryCache = new HashMap<Integer,List<DictProductCategoryDTO>>();


	public static void setCategory(int pid,List<DictProductCategoryDTO> data) {
		categoryCache.put(pid, data);
	}
	
	public static List<DictProductCategoryDTO> getCategory(int pid) {
		return categoryCache.get(pid);
	}
	
	public static List<CountryVO> getCountryCache() {
		return countryCache;
	}

	public static void setCountryCache(List<CountryVO> _countryCache) {
		countryCache = _countryCache;
	}

}

/*
 * Holds the settings of one content search and turns them into a string map of request options
 * through getOptions. Either a raw params string or the individual fields fill that map. A
 * non-null params string wins, and the fields are then ignored. Some getters supply defaults:
 * format "json", search type NEWS_STORY and page size 20.
 */
package com.sylavel.api.content.search;

import com.sylavel.api.content.model.Category;
import com.sylavel.api.content.model.ContentType;

import java.util.HashMap;
import java.util.Map;

public class SearchCriteria {
	
	public static final String QUERY_PARAMS = "query_params";

	public static final int DEFAULT_PAGE_SIZE = 20;
	
	private String id;
	private ContentType searchType;
	private String keyword;
	private String domain;
	private String format;
	private Category category;
	private String originalSource;
	private boolean includeBodies;
	private boolean includeRelated;
	/**
	 * Starts at 20 unless setPageSize is called. Any int is stored unchecked, including zero or
	 * negative values.
	 */
	private int pageSize = DEFAULT_PAGE_SIZE;
    private String params;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isIncludeBodies() {
		return includeBodies;
	}

	public void setIncludeBodies(boolean includeBodies) {
		this.includeBodies = includeBodies;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getFormat() {
		return (format == null) ? "json" : format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public ContentType getSearchType() {
		return (searchType == null) ? ContentType.NEWS_STORY : searchType;
	}

	public void setSearchType(ContentType searchType) {
		this.searchType = searchType;
	}
	
	/**
	 * Builds a new map on each call, so changes to the returned map never reach this object. The
	 * id field never appears in the output.
	 */
	public Map<String, String> getOptions() {
		Map<String, String> options = new HashMap<String, String>();

        if (params != null) {
            // Split on '&' but not on escaped "&amp;"
            String[] paramArray = params.split("&(?!amp;)");
            // For "a=1&b=x&amp;y" this yields "a=1" and "b=x&amp;y". A repeated key keeps its last
            // value.
            for (String param : paramArray) {
                // The limit of 2 keeps any further '=' in the value. For example, "q=a=b" maps "q"
                // to "a=b", and a bare "flag" maps "flag" to "".
                String[] paramKey = param.split("=", 2);
                options.put(paramKey[0], paramKey.length > 1 ? paramKey[1] : "");
            }
        }
        else {
            // The keyword is put even when it is null, since HashMap accepts null values. Only
            // originalSource, domain and category are left out when null.
            options.put("keyword", getKeyword());
            options.put("format",  getFormat());
            options.put("type", getSearchType().toString().toLowerCase());
            options.put("includeBodies", String.valueOf(isIncludeBodies()));
            options.put("includeRelated", String.valueOf(isIncludeRelated()));
            options.put("pageSize", String.valueOf(getPageSize()));
            if (getOriginalSource() != null) {
                options.put("originalSource", getOriginalSource());
            }
            if (getDomain() != null) {
                options.put("domain",         getDomain());
            }

            if (getCategory() != null) {
                // Underscores in the category's string form become spaces. For example, a toString
                // of "A_B" is sent as "A B".
                options.put("category",       getCategory().toString().replace("_", " "));
            }
        }

		return options;
	}

	public void setIncludeRelated(boolean includeRelated) {
		this.includeRelated = includeRelated;
	}

	public boolean isIncludeRelated() {
		return includeRelated;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getOriginalSource() {
		return originalSource;
	}

	public void setOriginalSource(String originalSource) {
		this.originalSource = originalSource;
	}

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}

/*
 * Holds one page of search output: paging numbers and two content lists, results and related.
 * getResults falls back to related when results is null. getTotalHits prefers list sizes over the
 * stored count in some cases. The addResultContent methods create the results list on first use.
 */
package com.sylavel.api.content.search;

import com.sylavel.api.content.model.Content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This model relates to the Content Service Search API.
 */
public class SearchResult implements Serializable {

	private int offset;
	private int pageSize;
	private List<Content> results = null;
    private List<Content> related = null;
	private int resultSize;
	private int totalHits;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getResultSize() {
		return resultSize;
	}

	public void setResultSize(int resultSize) {
		this.resultSize = resultSize;
	}

	public int getTotalHits() {
		// With totalHits 0 and 3 results, this returns 3. With results empty and 5 related items,
		// it returns 5. With 3 results, totalHits 10 and 2 related items, the first test fails and
		// it returns 2.
		if (results != null && results.size() > 0 && totalHits == 0){
			return results.size();
		}else if (related != null && related.size() > 0){
            return related.size();
        }
        else{
			return totalHits;
		}

	}

	public void setTotalHits(int totalHits) {
		this.totalHits = totalHits;
	}

	public List<Content> getResults() {
		if(this.results != null){
			return results;
        }else{
			return related;
		}
	}

	public void setResults(List<Content> results) {
		this.results = results;
	}

	public void addResultContent(Content result) {
		if(this.results == null){
			results = new ArrayList<Content>();
		}
		results.add(result);
	}

	public void addResultContent(List<Content> result) {
		// Even a null list creates an empty results list. After that, getResults returns that
		// empty list instead of related.
		if(this.results == null){
			results = new ArrayList<Content>();
		}
		if (result != null) {
			results.addAll(result);
		}
	}
}

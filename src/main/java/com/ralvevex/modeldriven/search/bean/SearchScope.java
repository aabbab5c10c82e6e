/*
 * Holds one page's first and last record positions, 1-based per its doc; a caller that needs a
 * 0-based offset subtracts 1 from startIndex.
 */
package com.ralvevex.modeldriven.search.bean;

/**
 * 查询范围：一页的起止记录索引（从1开始，包含两端）
 * 
 */
public class SearchScope {

	/** 起始记录索引 */
	private int startIndex;

	/** 结束记录索引 */
	private int endIndex;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

}

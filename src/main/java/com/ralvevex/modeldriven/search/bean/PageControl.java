/*
 * Mutable bean of paging state: page size, current page index, total pages and total records.
 * Setters store values as given with no checks. Keeping the four numbers consistent falls to
 * whoever fills them, e.g. 25 records at size 10 giving 3 pages.
 */
package com.ralvevex.modeldriven.search.bean;

/**
 * 分页控制对象：分页大小、当前页号及总数
 * 
 */
public class PageControl {

	/** 分页大小 */
	private int pageSize;

	/** 当前页号（从1开始，没有记录时为0） */
	private int currentPageIndex;

	/** 总页数 */
	private int totalPageCount;

	/** 总记录数 */
	private int totalRecordCount;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public int getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(int totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

}

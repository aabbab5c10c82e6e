/*
 * Pairs one page of records with the PageControl that places that page among all pages; both
 * references are stored and returned as given and stay null until set.
 */
package com.ralvevex.modeldriven.search.bean;

import java.util.List;

/**
 * 分页查询结果：一页的记录及分页控制对象
 * 
 * @param <DataType>
 *            查询的结果类型
 */
public class SearchPageResult<DataType> {

	/** 本页的记录列表 */
	private List<DataType> dataList;

	/** 分页控制对象 */
	private PageControl pageControl;

	public List<DataType> getDataList() {
		return dataList;
	}

	public void setDataList(List<DataType> dataList) {
		this.dataList = dataList;
	}

	public PageControl getPageControl() {
		return pageControl;
	}

	public void setPageControl(PageControl pageControl) {
		this.pageControl = pageControl;
	}

}

/*
 * Session-backed paged search: the PageControl and the last search condition are kept in the
 * session under keys chosen by the subclass, and every query method reads and changes that same
 * PageControl in place. setSession must run before any other call, because each method reads
 * _session and the navigation methods also expect the condition stored by an earlier search. Each
 * query sets the page index, calls the subclass's searchData with the condition and PageControl,
 * then runs resetByTotalRecordCount on the total that PageControl now holds to fix the page count
 * and current index. The result is wrapped in a SearchPageResult.
 */
package com.ralvevex.modeldriven.search;

import com.ralvevex.modeldriven.search.bean.PageControl;
import com.ralvevex.modeldriven.search.bean.SearchPageResult;
import com.ralvevex.modeldriven.search.bean.SearchScope;
import com.ralvevex.service.core.ServiceErrorMsgException;
import com.ralvevex.service.core.interfaces.SessionHandler;
import com.ralvevex.service.core.net.SessionWrapper;

import java.util.List;

/**
 * 分页查询服务基类
 * 
 * @param <DataType>
 *            查询的结果类型
 * @param <SearchConditionType>
 *            查询条件类型
 */
public abstract class SearchPageResultService<DataType, SearchConditionType>
		implements SessionHandler {

	/** 客户端session处理器 */
	protected SessionWrapper _session = null;

	/**
	 * 设置客户端session处理器
	 * 
	 * @param session
	 *            客户端session处理器
	 */
	public void setSession(SessionWrapper session) {
		// 设置session处理器
		_session = session;
		// 如果session中没有分页控制对象，则新创建
		if (session.getAttribute(this.getSessionKeyOfPageControl()) == null) {
			// A new PageControl is seeded only when the key is absent, so one that already holds a
			// page size, index or totals survives a repeated setSession.
			PageControl pageControl = new PageControl();
			pageControl.setPageSize(this.getDefaultPageSize());
			_session.setAttribute(this.getSessionKeyOfPageControl(),
					pageControl);
		}
	}

	/**
	 * 更改分页大小
	 * 
	 * @param pageSize
	 *            分页大小
	 */
	public void changePageSize(int pageSize) {

		// The change applies to the stored PageControl only; totals and page count are not
		// recomputed until the next query calls resetByTotalRecordCount.
		PageControl pageControl = (PageControl) _session
				.getAttribute(this.getSessionKeyOfPageControl());
		// Without a stored PageControl the new size is dropped rather than kept.
		if (pageControl != null) {
			pageControl.setPageSize(pageSize);
		}

	}

	/**
	 * 获取分页大小
	 * 
	 * @return 分页大小
	 */
	public int getPageSize() {
		// 获取session中的分页大小信息

		PageControl pageControl = (PageControl) _session
				.getAttribute(this.getSessionKeyOfPageControl());
		// With no stored PageControl the subclass default is reported, but nothing is written to
		// the session.
		if (pageControl != null) {
			// 返回设置的分页大小
			return pageControl.getPageSize();
		} else {
			// 返回默认的分页大小
			return getDefaultPageSize();
		}

	}

	/**
	 * 查询指定查询条件的记录页
	 * 
	 * @param searchCondition
	 *            查询条件对象
	 * @return 查询结果
	 * @throws ServiceErrorMsgException
	 *             业务异常
	 */
	public SearchPageResult<DataType> search(
			SearchConditionType searchCondition)
			throws ServiceErrorMsgException {
		// 获取页面分页对象
		PageControl pageControl = (PageControl) _session
				.getAttribute(this.getSessionKeyOfPageControl());
		// 保存分页信息到session中
		_session.setAttribute(this.getSessionKeyOfPageControl(), pageControl);
		// 保存查询条件到session中，以便于下次翻页、查询使用
		_session.setAttribute(this.getSessionKeyOfSearchCondition(),
				searchCondition);
		// 从数据库中读取符合查询条件的所有记录
		List<DataType> dataList = this.searchData(searchCondition, pageControl);
		//重新根据查询到的总记录数，设置分页对象内相关属性信息
		resetByTotalRecordCount(pageControl, pageControl.getTotalRecordCount());
		// 构造要返回的分页数据
		SearchPageResult<DataType> returnValue = new SearchPageResult<DataType>();
		// The list and the PageControl are the same objects used in the query, so later navigation
		// calls change the PageControl the caller holds.
		returnValue.setDataList(dataList);
		returnValue.setPageControl(pageControl);
		//返回分页内容
		return returnValue;

	}

	/**
	 * 查询下一页记录
	 * 
	 * @return 查询结果
	 * @throws ServiceErrorMsgException
	 *             业务异常
	 */
	public SearchPageResult<DataType> searchNextPage()
			throws ServiceErrorMsgException {
		// 获取页面分页对象
		PageControl pageControl = (PageControl) _session
				.getAttribute(this.getSessionKeyOfPageControl());
		// 记住原来的当前页号码，以便出错时还原使用
		int currentPageBeforeChange = pageControl.getCurrentPageIndex();
		// The index is changed before the query, so the catch below puts the old value back if a
		// RuntimeException escapes.
		try {
			// 获取要查询的页数
			int pageIndex = pageControl.getCurrentPageIndex() + 1;
			// On the last page the index stays put. For example, with 3 pages and current page 3,
			// the target 4 is clamped to 3.
			if (pageIndex > pageControl.getTotalPageCount()) {
				pageIndex = pageControl.getTotalPageCount();
			}
			// 设置当前页数
			pageControl.setCurrentPageIndex(pageIndex);
			// 从session中获取查询条件
			SearchConditionType searchCondition = (SearchConditionType) _session
					.getAttribute(this.getSessionKeyOfSearchCondition());
			// 从数据库中读取符合查询条件的所有记录
			List<DataType> dataList = this.searchData(searchCondition,
					pageControl);
			//重新根据查询到的总记录数，设置分页对象内相关属性信息
			resetByTotalRecordCount(pageControl, pageControl
					.getTotalRecordCount());
			// 构造要返回的分页数据
			SearchPageResult<DataType> returnValue = new SearchPageResult<DataType>();
			returnValue.setDataList(dataList);
			returnValue.setPageControl(pageControl);
			//返回分页内容
			return returnValue;
		} catch (RuntimeException ex) {
			// 如果出现异常，则当前页号返回原来的值
			pageControl.setCurrentPageIndex(currentPageBeforeChange);
			// The exception is thrown again unchanged; only the page index is rolled back, and any
			// session writes made before it stay as they were.
			throw ex;
		}

	}

	/**
	 * 查询上一页记录
	 * 
	 * @return 查询结果
	 * @throws ServiceErrorMsgException
	 *             业务异常
	 */
	public SearchPageResult<DataType> searchPrevPage()
			throws ServiceErrorMsgException {
		// 获取页面分页对象
		PageControl pageControl = (PageControl) _session
				.getAttribute(this.getSessionKeyOfPageControl());
		// 记住原来的当前页号码，以便出错时还原使用
		int currentPageBeforeChange = pageControl.getCurrentPageIndex();
		try {
			// 获取要查询的页数
			int pageIndex = pageControl.getCurrentPageIndex() - 1;
			// On the first page the index stays at 1. For example, current page 1 gives target 0,
			// which becomes 1.
			if (pageIndex < 1) {
				pageIndex = 1;
			}
			// 设置当前页数
			pageControl.setCurrentPageIndex(pageIndex);
			// 从session中获取查询条件
			SearchConditionType searchCondition = (SearchConditionType) _session
					.getAttribute(this.getSessionKeyOfSearchCondition());
			// 从数据库中读取符合查询条件的所有记录
			List<DataType> dataList = this.searchData(searchCondition,
					pageControl);
			//重新根据查询到的总记录数，设置分页对象内相关属性信息
			resetByTotalRecordCount(pageControl, pageControl
					.getTotalRecordCount());
			// 构造要返回的分页数据
			SearchPageResult<DataType> returnValue = new SearchPageResult<DataType>();
			returnValue.setDataList(dataList);
			returnValue.setPageControl(pageControl);
			//返回分页内容
			return returnValue;
		} catch (RuntimeException ex) {
			// 如果出现异常，则当前页号返回原来的值
			pageControl.setCurrentPageIndex(currentPageBeforeChange);
			throw ex;
		}

	}

	/**
	 * 查询指定页的记录
	 * 
	 * @param pageIndex
	 *            要查第几页的记录
	 * @return 查询结果
	 * @throws ServiceErrorMsgException
	 *             业务异常
	 */
	public SearchPageResult<DataType> searchPage(int pageIndex)
			throws ServiceErrorMsgException {
		// 获取页面分页对象
		PageControl pageControl = (PageControl) _session
				.getAttribute(this.getSessionKeyOfPageControl());
		// 记住原来的当前页号码，以便出错时还原使用
		int currentPageBeforeChange = pageControl.getCurrentPageIndex();
		// The requested index is clamped to the range 0 to totalPageCount before the query.
		// resetByTotalRecordCount later raises 0 to 1 when there are records.
		try {
			// 检查要查询的页数是否合理
			if (pageIndex < 0) {
				pageIndex = 0;
			} else if (pageIndex > pageControl.getTotalPageCount()) {
				// For example, with 4 pages a request for page 9 becomes page 4.
				pageIndex = pageControl.getTotalPageCount();
			}
			// 设置当前页数
			pageControl.setCurrentPageIndex(pageIndex);
			// 从session中获取查询条件
			SearchConditionType searchCondition = (SearchConditionType) _session
					.getAttribute(this.getSessionKeyOfSearchCondition());
			// 从数据库中读取符合查询条件的所有记录
			List<DataType> dataList = this.searchData(searchCondition,
					pageControl);
			//重新根据查询到的总记录数，设置分页对象内相关属性信息
			resetByTotalRecordCount(pageControl, pageControl
					.getTotalRecordCount());
			// 构造要返回的分页数据对象
			SearchPageResult<DataType> returnValue = new SearchPageResult<DataType>();
			returnValue.setDataList(dataList);
			returnValue.setPageControl(pageControl);
			//返回分页内容
			return returnValue;
		} catch (RuntimeException ex) {
			// 如果出现异常，则当前页号返回原来的值
			pageControl.setCurrentPageIndex(currentPageBeforeChange);
			throw ex;
		}

	}

	/**
	 * 从客户端会话中获取分页对象
	 * 
	 * @return 分页对象
	 */
	protected PageControl getPageControlFromSession() {
		// 获取页面分页对象
		PageControl pageControl = (PageControl) _session
				.getAttribute(this.getSessionKeyOfPageControl());
		// Unlike setSession, this lazily creates and stores a default PageControl whenever one is
		// missing.
		if (pageControl != null) {
			return pageControl;
		} else {
			// 新建分页对象
			pageControl = new PageControl();
			// 设置默认分页大小
			pageControl.setPageSize(this.getDefaultPageSize());
			// 保存分页对象
			_session.setAttribute(this.getSessionKeyOfPageControl(),
					pageControl);
			return pageControl;
		}
	}

	/**
	 * 从从数据源读出查询到的总记录数，重新计算查询的总页数、当前页号
	 * 
	 * @param pageControl
	 *            分页对象
	 * @param totalRecordCount
	 *            查询到的总记录数
	 */
	protected static void resetByTotalRecordCount(PageControl pageControl,
			int totalRecordCount) {
		// 设置当前记录总数
		pageControl.setTotalRecordCount(totalRecordCount);
		// 修改总页数
		if (totalRecordCount > 0) {
			// This is ceiling division. For example, 25 records at page size 10 give 24 / 10 + 1 =
			// 3 pages, and 20 records give 19 / 10 + 1 = 2. The page size must not be zero, or the
			// integer division throws.
			pageControl.setTotalPageCount((totalRecordCount - 1)
					/ pageControl.getPageSize() + 1);
		} else {
			pageControl.setTotalPageCount(0);
		}
		// 跳到一个合理的当前页
		if (totalRecordCount > 0) {
			// When records exist, the current index is clamped to 1 through totalPageCount. For
			// example, index 5 with 3 pages becomes 3.
			if (pageControl.getCurrentPageIndex() < 1) {
				pageControl.setCurrentPageIndex(1);
			} else if (pageControl.getCurrentPageIndex() > pageControl
					.getTotalPageCount()) {
				pageControl.setCurrentPageIndex(pageControl
						.getTotalPageCount());
			}
		} else {
			// With no records, both the page count and the current index are 0.
			pageControl.setCurrentPageIndex(0);
		}
	}

	/**
	 * 根据分页数据计算查询范围（用于提供给数据库端进行分页处理）
	 * 
	 * @param pageControl
	 *            分页控制对象
	 * @return 查询范围
	 */
	protected static SearchScope calculateSearchScope(PageControl pageControl) {

		// 创建查询范围对象
		SearchScope searchScope = new SearchScope();

		//计算并设置查询的起始索引值
		int searchScopeStartIndex = (pageControl.getCurrentPageIndex() - 1)
				* pageControl.getPageSize() + 1;
		// The bounds are 1-based and inclusive. For example, page 3 at size 10 gives start 21 and
		// end 30; page 0 would give start -9 and end 0.
		int searchScopeEndIndex = pageControl.getCurrentPageIndex()
				* pageControl.getPageSize();
		searchScope.setStartIndex(searchScopeStartIndex);
		searchScope.setEndIndex(searchScopeEndIndex);

		// 返回查询范围
		return searchScope;
	}

	/**
	 * The session key under which the PageControl is stored; it must stay stable across calls for
	 * one service.
	 */
	protected abstract String getSessionKeyOfPageControl();

	/**
	 * The session key for the last condition passed to search, which the next, previous and page
	 * methods read back.
	 */
	protected abstract String getSessionKeyOfSearchCondition();

	/**
	 * Used as the page size when a PageControl is created, and returned by getPageSize when none
	 * is stored.
	 */
	protected abstract int getDefaultPageSize();

	/**
	 * Fetches the rows for the page in pageControl. Callers then read
	 * pageControl.getTotalRecordCount() to recompute paging, so the total found here must be left
	 * on that object.
	 */
	protected abstract List<DataType> searchData(
			SearchConditionType searchCondition, PageControl pageControl)
			throws ServiceErrorMsgException;

}

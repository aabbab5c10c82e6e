/*
 * Tests a SearchPageResultService subclass that pages md_item rows by name prefix, ten per page.
 * Its searchData counts the matches, lets the base class reset the PageControl from that count,
 * then fetches the page given by calculateSearchScope. The base class keeps the condition and the
 * PageControl in the session under the keys named here. The asserts pin down how page numbers are
 * clamped and that a failed search leaves the page unchanged.
 */
package com.ralvevex.modeldriven.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralvevex.modeldriven.Item;
import com.ralvevex.modeldriven.ItemTableTest;
import com.ralvevex.modeldriven.search.bean.PageControl;
import com.ralvevex.modeldriven.search.bean.SearchPageResult;
import com.ralvevex.modeldriven.search.bean.SearchScope;
import com.ralvevex.modeldriven.search.util.mysql.SearchPageResultUtil;
import com.ralvevex.service.core.ServiceErrorMsgException;
import com.ralvevex.service.core.net.SessionWrapper;

import java.beans.IntrospectionException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SearchPageResultServiceTest extends ItemTableTest {

	/** A caller's search service over md_item, by name prefix */
	static class ItemSearchService extends SearchPageResultService<Item, String> {

		private final Connection conn;

		/** thrown by searchData where set */
		RuntimeException failure;

		ItemSearchService(Connection conn) {
			this.conn = conn;
		}

		@Override
		protected List<Item> searchData(String namePrefix, PageControl pageControl)
				throws ServiceErrorMsgException {
			// Thrown before any query, so a test can make a search fail without touching the
			// database.
			if (failure != null) {
				throw failure;
			}
			String sql = "select id, name, price from md_item where name like ?";
			// Appending % makes this a prefix match; a % or _ inside the prefix also acts as a
			// LIKE wildcard.
			List<Object> values = new ArrayList<Object>(Arrays.<Object>asList(namePrefix + "%"));
			List<Class<?>> types = new ArrayList<Class<?>>(Arrays.<Class<?>>asList(String.class));
			try {
				pageControl.setTotalRecordCount(SearchPageResultUtil.searchDataTotalCount(conn, sql, values, types));
				resetByTotalRecordCount(pageControl, pageControl.getTotalRecordCount());
				// With no matches the page query is skipped; the test expects 0 records, 0 pages
				// and page 0.
				if (pageControl.getTotalRecordCount() == 0) {
					return new ArrayList<Item>();
				}
				SearchScope scope = calculateSearchScope(pageControl);
				// startIndex - 1 turns the 1-based position into an offset: page 2 at size 10 is
				// expected to yield ids 11 to 20. true lets the select omit created, which then
				// stays null.
				return SearchPageResultUtil.<Item>searchPageData(conn, sql, "order by id", values, types,
						scope.getStartIndex() - 1, pageControl.getPageSize(), Item.class, true);
			} catch (SQLException | IntrospectionException | ReflectiveOperationException ex) {
				throw new ServiceErrorMsgException(ex.getMessage(), ex);
			}
		}

		@Override
		protected String getSessionKeyOfPageControl() {
			// The tests read the session under these keys, so renaming one breaks their asserts.
			return "itemPageControl";
		}

		@Override
		protected String getSessionKeyOfSearchCondition() {
			return "itemCondition";
		}

		@Override
		protected int getDefaultPageSize() {
			// Ten per page makes the 25 seeded rows three pages, the last holding 5.
			return 10;
		}
	}

	private SessionWrapper session;

	private ItemSearchService service;

	@Before
	public void handSession() {
		// A fresh session per test keeps one test's page position from leaking into the next.
		session = new SessionWrapper();
		service = new ItemSearchService(conn);
		service.setSession(session);
	}

	/** Asserts the totals, the current page and the ids of the page's rows */
	private static void assertPage(SearchPageResult<Item> result, int records, int pages, int page,
			int firstId, int lastId) {
		// Totals and ids go into one list so a single assertEquals shows every mismatch; firstId
		// above lastId adds no ids, as for an empty result.
		List<Integer> expected = new ArrayList<Integer>(Arrays.asList(records, pages, page));
		for (int id = firstId; id <= lastId; id++) {
			expected.add(id);
		}
		PageControl pageControl = result.getPageControl();
		List<Integer> actual = new ArrayList<Integer>(Arrays.asList(pageControl.getTotalRecordCount(),
				pageControl.getTotalPageCount(), pageControl.getCurrentPageIndex()));
		for (Item item : result.getDataList()) {
			actual.add(item.getId());
		}
		assertEquals(expected, actual);
	}

	@Test
	public void searchGivesFirstPageAndKeepsCondition() throws Exception {
		assertPage(service.search("item"), 25, 3, 1, 1, 10);
		assertEquals("item", session.getAttribute("itemCondition"));
		assertPage(service.search("nothing"), 0, 0, 0, 1, 0);
	}

	@Test
	public void pageTurningReRunsConditionWithinPages() throws Exception {
		service.search("item");
		assertPage(service.searchNextPage(), 25, 3, 2, 11, 20);
		assertPage(service.searchNextPage(), 25, 3, 3, 21, 25);
		// Next on the last page stays on page 3; the -1 and 99 below are expected to clamp to
		// pages 1 and 3.
		assertPage(service.searchNextPage(), 25, 3, 3, 21, 25);
		assertPage(service.searchPage(-1), 25, 3, 1, 1, 10);
		assertPage(service.searchPrevPage(), 25, 3, 1, 1, 10);
		assertPage(service.searchPage(99), 25, 3, 3, 21, 25);
	}

	@Test
	public void failedSearchPutsPageIndexBack() throws Exception {
		service.search("item");
		service.searchNextPage();
		service.failure = new IllegalStateException("database down");
		// Each call, whether next, previous or a jump to page 3, must let the exception through
		// and leave page 2 in the session.
		for (int call = 0; call < 3; call++) {
			try {
				SearchPageResult<Item> result = call == 0 ? service.searchNextPage()
						: call == 1 ? service.searchPrevPage() : service.searchPage(3);
				fail("searchData's exception was swallowed: " + result);
			} catch (IllegalStateException expected) {
				assertEquals(2, ((PageControl) session.getAttribute("itemPageControl")).getCurrentPageIndex());
			}
		}
	}

	@Test
	public void changedPageSizeRecomputesTotals() throws Exception {
		service.search("item");
		service.changePageSize(20);
		assertEquals(20, service.getPageSize());
		// At 20 per page the 25 rows make two pages, the first holding ids 1 to 20.
		assertPage(service.search("item"), 25, 2, 1, 1, 20);
	}

}

/*
 * Tests the paging helpers against the seeded md_item: searchDataTotalCount counts the rows a
 * query returns, and searchPageData maps a slice of an ordered query to beans.
 */
package com.ralvevex.modeldriven.search.util.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvevex.modeldriven.Item;
import com.ralvevex.modeldriven.ItemTableTest;

import java.beans.IntrospectionException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchPageResultUtilTest extends ItemTableTest {

	@Test
	public void countsAnyQuery() throws Exception {
		assertEquals(25, SearchPageResultUtil.searchDataTotalCount(conn, "select * from md_item", null, null));
		// Ids 1 to 10 fall into 3 groups of id % 3, so the count is of result rows, not of table
		// rows.
		assertEquals(3, SearchPageResultUtil.searchDataTotalCount(conn,
				"select id % 3, count(*) from md_item where id <= ? group by id % 3",
				Arrays.<Object>asList(10), Arrays.<Class<?>>asList(Integer.class)));
	}

	@Test
	public void mapsOnePageToBeans() throws Exception {
		// null as name keeps the bean's default, CREATED matches created regardless of case, and
		// extra has no property.
		String sql = "select id, null as name, price, created as CREATED, 'x' as extra from md_item where id <= ?";
		// Offset 2 and size 3 over ids 10 down to 1 select ids 8, 7 and 6.
		List<Item> page = SearchPageResultUtil.<Item>searchPageData(conn, sql, "order by id desc",
				Arrays.<Object>asList(10), Arrays.<Class<?>>asList(Integer.class), 2, 3, Item.class, true);
		assertEquals(3, page.size());
		Item item = page.get(0);
		// Price 8*150 at scale 2 is 12.00.
		assertEquals(Arrays.asList(8, "unnamed", new BigDecimal("12.00")),
				Arrays.asList(item.getId(), item.getName(), item.getPrice()));
		assertEquals(7, page.get(1).getId());
		// Compares millisecond values rather than the Date objects themselves.
		assertEquals(Date.valueOf("2026-12-01").getTime(), item.getCreated().getTime());
		try {
			// With false, the extra column makes the call throw an IntrospectionException whose
			// message names the column.
			SearchPageResultUtil.<Item>searchPageData(conn, sql, "order by id", Arrays.<Object>asList(10),
					Arrays.<Class<?>>asList(Integer.class), 0, 3, Item.class, false);
			fail("a column with no property was passed over");
		} catch (IntrospectionException expected) {
			assertTrue(expected.getMessage().contains("extra"));
		}
	}

}

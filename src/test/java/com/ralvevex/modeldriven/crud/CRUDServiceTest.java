/*
 * Tests a CRUDService subclass for md_item end to end. The service takes its Connection from the
 * session attribute "connection", binds parameters with JDBCUtil.setPreparedStatement and maps
 * rows with ResultSetToData. It wraps every SQL or reflection failure in ServiceErrorMsgException.
 * The test inserts id 26, past the seeded 1 to 25, then reads, updates and deletes it, leaving the
 * shared table as seeded.
 */
package com.ralvevex.modeldriven.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvevex.modeldriven.Item;
import com.ralvevex.modeldriven.ItemTableTest;
import com.ralvevex.modeldriven.util.JDBCUtil;
import com.ralvevex.service.core.ServiceErrorMsgException;
import com.ralvevex.service.core.net.SessionWrapper;

import java.beans.IntrospectionException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class CRUDServiceTest extends ItemTableTest {

	/** A caller's CRUD service of md_item, on the connection that its session holds */
	static class ItemCRUDService extends CRUDService<Item> {

		private PreparedStatement prepare(String sql, List<Object> values, List<Class<?>> types)
				throws SQLException {
			// Works only after setSession with a session whose connection attribute is set; the
			// caller closes the returned statement.
			PreparedStatement pstmt = ((Connection) _session.getAttribute("connection")).prepareStatement(sql);
			JDBCUtil.setPreparedStatement(pstmt, 1, values, types);
			return pstmt;
		}

		private int execute(String sql, List<Object> values, List<Class<?>> types)
				throws ServiceErrorMsgException {
			try (PreparedStatement pstmt = prepare(sql, values, types)) {
				return pstmt.executeUpdate();
			} catch (SQLException ex) {
				throw new ServiceErrorMsgException(ex.getMessage(), ex);
			}
		}

		@Override
		public Item getRecord(Item recordToSelect) throws ServiceErrorMsgException {
			// int.class is wrapped to Integer and bound as INTEGER.
			try (PreparedStatement pstmt = prepare("select * from md_item where id = ?",
					Arrays.<Object>asList(recordToSelect.getId()), Arrays.<Class<?>>asList(int.class));
					ResultSet rs = pstmt.executeQuery()) {
				// No matching row gives null rather than an exception; false works here because
				// select * yields only id, name, price and created, and Item has a property for
				// each.
				return rs.next() ? (Item) JDBCUtil.ResultSetToData(rs, Item.class, false) : null;
			} catch (SQLException | IntrospectionException | ReflectiveOperationException ex) {
				throw new ServiceErrorMsgException(ex.getMessage(), ex);
			}
		}

		@Override
		public int insert(Item recordToInsert) throws ServiceErrorMsgException {
			// Date here is java.util.Date, which binds as TIMESTAMP; a null created is stored as
			// SQL NULL via setNull.
			return execute("insert into md_item (id, name, price, created) values (?, ?, ?, ?)",
					Arrays.<Object>asList(recordToInsert.getId(), recordToInsert.getName(),
							recordToInsert.getPrice(), recordToInsert.getCreated()),
					Arrays.<Class<?>>asList(int.class, String.class, BigDecimal.class, Date.class));
		}

		@Override
		public int update(Item recordToUpdate) throws ServiceErrorMsgException {
			// Values follow the placeholder order, with id last; created is not updated.
			return execute("update md_item set name = ?, price = ? where id = ?",
					Arrays.<Object>asList(recordToUpdate.getName(), recordToUpdate.getPrice(),
							recordToUpdate.getId()),
					Arrays.<Class<?>>asList(String.class, BigDecimal.class, Integer.class));
		}

		@Override
		public int delete(Item recordToDelete) throws ServiceErrorMsgException {
			return execute("delete from md_item where id = ?", Arrays.<Object>asList(recordToDelete.getId()),
					Arrays.<Class<?>>asList(Integer.class));
		}
	}

	@Test
	public void insertsReadsUpdatesAndDeletesARecord() throws Exception {
		SessionWrapper session = new SessionWrapper();
		session.setAttribute("connection", conn);
		ItemCRUDService service = new ItemCRUDService();
		service.setSession(session);

		Item item = new Item();
		item.setId(26);
		item.setName("item26");
		item.setPrice(new BigDecimal("39.00"));
		assertEquals(1, service.insert(item));
		Item read = service.getRecord(item);
		// BigDecimal.equals also compares scale, so the expected price carries two decimals like
		// the decimal(10,2) column.
		assertEquals(Arrays.asList("item26", new BigDecimal("39.00")), Arrays.asList(read.getName(), read.getPrice()));
		// created was never set, so the row holds NULL and the mapper leaves the property null.
		assertNull(read.getCreated());

		item.setName("renamed");
		assertEquals(1, service.update(item));
		assertEquals("renamed", service.getRecord(item).getName());
		assertEquals(1, service.delete(item));
		assertNull(service.getRecord(item));
		// Deleting an absent row reports 0 affected rows instead of failing.
		assertEquals(0, service.delete(item));
	}

}

/*
 * Base class for the database tests. Before each subclass's tests run, it opens one static
 * connection, recreates md_item and seeds ids 1 to 25; after they finish, it closes the
 * connection. Tests within one class share these rows, so a test that adds rows affects later
 * tests in the same class.
 */
package com.ralvevex.modeldriven;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the tests: lays the table md_item anew with the items 1 to 25, named
 * item01 and so on, on the server that -Ddb.url, -Ddb.user and -Ddb.password set
 */
public abstract class ItemTableTest {

	protected static Connection conn;

	@BeforeClass
	public static void createItems() throws SQLException {
		conn = DriverManager.getConnection(
				System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/test"),
				System.getProperty("db.user", "root"),
				System.getProperty("db.password", ""));
		try (Statement stmt = conn.createStatement()) {
			// Dropping the table first lets every test class start from the same 25 rows, whatever
			// an earlier class left behind.
			stmt.execute("drop table if exists md_item");
			stmt.execute("create table md_item (id int primary key, name varchar(50), price decimal(10,2), created date)");
		}
		try (PreparedStatement pstmt = conn.prepareStatement("insert into md_item values (?, ?, ?, ?)")) {
			for (int id = 1; id <= 25; id++) {
				pstmt.setInt(1, id);
				pstmt.setString(2, String.format("item%02d", id));
				// Price is id*150 at scale 2: id 8 gives 1200 unscaled, i.e. 12.00.
				pstmt.setBigDecimal(3, BigDecimal.valueOf(id * 150, 2));
				pstmt.setDate(4, Date.valueOf("2026-12-01"));
				pstmt.executeUpdate();
			}
		}
	}

	@AfterClass
	public static void close() throws SQLException {
		conn.close();
	}

}

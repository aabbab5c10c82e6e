package com.ralvevex.modeldriven.search.util.mysql;

import com.ralvevex.modeldriven.util.JDBCUtil;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 分页查询数据库操作工具类
 * 
 * 
 */
public final class SearchPageResultUtil {

	/** 日志对象 */
	private static final Logger logger = Logger
			.getLogger(SearchPageResultUtil.class);

	/**
	 * 构造函数
	 */
	protected SearchPageResultUtil() {

	}

	/**
	 * 查询指定查询SQL的所有记录总数
	 * 
	 * @param conn
	 *            数据库连接对象
	 * @param selectAndWhereSql
	 *            查询SQL
	 * @param parameterValues
	 *            SQL语句中的参数值序列
	 * @param parameterTypes
	 *            SQL语句中的参数类型序列
	 * @return 符合指定查询条件的总记录数
	 * @throws SQLException
	 *             数据库操作异常
	 */
	public static int searchDataTotalCount(Connection conn,
			String selectAndWhereSql, List<Object> parameterValues,
			List<Class<?>> parameterTypes) throws SQLException {

		// 声明PreparedStatement
		PreparedStatement pstmt = null;
		// 声明记录集
		ResultSet rs = null;
		//生成临时表名
		String tempTbName = new StringBuilder("T_")
				.append(System.currentTimeMillis()).toString();

		// 执行查询
		try {

			// 准备新的查询SQL语句
			String strSql = "select count(1) from (";
			// Wrapping the query as a subquery lets the count work for any select list, including
			// GROUP BY or DISTINCT queries.
			strSql += selectAndWhereSql;
			// MySQL requires an alias on a derived table; the name only has to be a legal
			// identifier.
			strSql += ") " + tempTbName;

			// 输出SQL语句
			SearchPageResultUtil.logger
					.debug(new StringBuilder(
							"searchDataTotalCount() sql:\r\n").append(strSql)
							.toString());

			// 使用记录数查询SQL语句创建Statement
			pstmt = conn.prepareStatement(strSql);
			// 填写SQL语句传入参数
			JDBCUtil.setPreparedStatement(pstmt, 1, parameterValues,
					parameterTypes);
			// 执行查询
			rs = pstmt.executeQuery();

			// 移动到第一条记录
			if (!rs.next()) {
				// A count query returns one row, so this branch only guards against an empty
				// result set.
				return 0;
			}

			return rs.getInt(1);

		} finally {

			// 关闭记录集
			try {
				// Close failures are swallowed so they cannot replace the query's own exception or
				// its return value. The connection is left open because the caller owns it.
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException ex) {
			}

			// 关闭Statement
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException ex) {
			}

		}

	}

	/**
	 * 执行分页查询，获取到同一页中的数据
	 * 
	 * @param conn
	 *            数据库连接对象
	 * @param selectAndWhereSql
	 *            查询SQL语句（不带有ORDER BY子句）
	 * @param orderBySql
	 *            排序子句（用于指定模型分页查询时，数据行的排列顺序）
	 * @param parameterValues
	 *            SQL语句中的参数值序列
	 * @param parameterTypes
	 *            SQL语句中的参数类型序列
	 * @param startIndex
	 *            查询范围中的起始记录索引（备注：换算成MySQL系统对应的limit的参数，应该-1）
	 * @param pageCount
	 *            要查询的记录数（等于分页大小）
	 * @param dataTypeClass
	 *            领域对象类型信息
	 * @param isIgnorePropertiesNotExist
	 *            删除查询结果与领域对象类型间的类型未匹配上的结果集列
	 * @return 查询到的记录（领域对象）列表
	 * @throws SQLException
	 *             数据库异常
	 * @throws IntrospectionException
	 *             对象属性获取异常
	 * @throws IllegalAccessException
	 *             对JavaBean实例调用方法异常
	 * @throws InstantiationException
	 *             领域对象实例化异常
	 * @throws InvocationTargetException
	 *             目标方法调用异常
	 */
	public static <DataType> List<DataType> searchPageData(Connection conn,
			String selectAndWhereSql, String orderBySql,
			List<Object> parameterValues, List<Class<?>> parameterTypes,
			int startIndex, int pageCount, Class<?> dataTypeClass,
			boolean isIgnorePropertiesNotExist) throws SQLException,
			IntrospectionException, IllegalAccessException,
			InstantiationException, InvocationTargetException {

		// 声明记录对象列表
		List<DataType> dataList = new ArrayList<DataType>();
		// 声明PreparedStatement
		PreparedStatement pstmt = null;
		// 声明记录集
		ResultSet rs = null;
		//生成临时表名
		String tempTbName = new StringBuilder("T_")
				.append(System.currentTimeMillis()).toString();

		// 执行查询
		try {

			// 准备新的查询SQL语句
			String strSql = "select * from (";
			strSql += selectAndWhereSql;
			// MySQL limit takes a zero-based offset and a row count, so for rows 21 to 30 the
			// caller passes startIndex 20 and pageCount 10. ORDER BY applies to the derived table,
			// outside the wrapped query.
			strSql += ") " + tempTbName + " " + orderBySql + " limit ?, ? ";

			// 输出SQL语句
			SearchPageResultUtil.logger
					.debug(new StringBuilder(
							"searchDataTotalCount() sql:\r\n").append(strSql)
							.toString());

			// 建立SQL语句操作对象
			pstmt = conn.prepareStatement(strSql);

			int valueIndex = 1;

			// 填入原SQL语句中的参数
			if (parameterValues != null && parameterValues.size() > 0) {
				JDBCUtil.setPreparedStatement(pstmt, valueIndex,
						parameterValues, parameterTypes);
				// Placeholders in selectAndWhereSql take positions 1 to n, so the limit values go
				// to n + 1 and n + 2. With two parameters they land on 3 and 4; with none, on 1
				// and 2.
				valueIndex = valueIndex + parameterValues.size();
			}

			// 填入分页参数
			pstmt.setInt(valueIndex++, startIndex);
			pstmt.setInt(valueIndex++, pageCount);

			// 执行SELECT语句
			rs = pstmt.executeQuery();

			// 将取出来的数据放入对象列表中
			// 备注：使用ResultSet接口中的findColumn()方法或sql语句中的
			// as <字段,属性新名>进行重命名
			while (rs.next()) {

				// The cast is unchecked, so a dataTypeClass that does not match DataType fails
				// only where the list elements are used.
				dataList.add((DataType) JDBCUtil.ResultSetToData(rs,
						dataTypeClass, isIgnorePropertiesNotExist));

			}

			return dataList;

		} finally {

			// 关闭记录集
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException ex) {
			}

			// 关闭Statement
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException ex) {
			}

		}

	}

}

/*
 * Static JDBC helpers: setPreparedStatement binds values to placeholders through a fixed
 * Java-to-SQL type table, and ResultSetToData copies the current row of a ResultSet into a new
 * bean by matching column labels to writable properties. Both pass classes through wrap, so int
 * and Integer are handled alike.
 */
package com.ralvevex.modeldriven.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * JDBC操作工具类
 * 
 * 
 */
public final class JDBCUtil {

	/** 参数类型（基本类型以其包装类表示）对应的SQL类型 */
	private static final Map<Class<?>, Integer> SQL_TYPES = new HashMap<Class<?>, Integer>();

	static {
		// Keys are wrapper or reference classes only, since wrap turns int.class into
		// Integer.class before the lookup; classes not listed, such as Boolean, are rejected.
		SQL_TYPES.put(Integer.class, Types.INTEGER);
		SQL_TYPES.put(Long.class, Types.BIGINT);
		SQL_TYPES.put(String.class, Types.VARCHAR);
		SQL_TYPES.put(BigDecimal.class, Types.DECIMAL);
		SQL_TYPES.put(java.sql.Date.class, Types.DATE);
		SQL_TYPES.put(Timestamp.class, Types.TIMESTAMP);
		SQL_TYPES.put(java.util.Date.class, Types.TIMESTAMP);
	}

	/**
	 * 构造函数
	 */
	protected JDBCUtil() {

	}

	/**
	 * 按顺序填写SQL语句的参数，每个参数按其声明的类型填写，null值填写为该类型的SQL NULL
	 * 
	 * @param pstmt
	 *            PreparedStatement
	 * @param firstIndex
	 *            第一个参数的位置（从1开始）
	 * @param parameterValues
	 *            参数值序列（null或空时不填写任何参数）
	 * @param parameterTypes
	 *            参数类型序列
	 * @throws SQLException
	 *             数据库操作异常，参数类型不受支持时亦然
	 */
	public static void setPreparedStatement(PreparedStatement pstmt,
			int firstIndex, List<Object> parameterValues,
			List<Class<?>> parameterTypes) throws SQLException {
		// Only the values list is null-checked; parameterTypes needs at least as many entries, or
		// get(i) throws.
		if (parameterValues == null) {
			return;
		}
		for (int i = 0; i < parameterValues.size(); i++) {
			// The type is needed even for a null value, since setNull takes an SQL type: a null
			// java.util.Date becomes setNull(index, TIMESTAMP).
			Integer sqlType = SQL_TYPES.get(wrap(parameterTypes.get(i)));
			if (sqlType == null) {
				throw new SQLFeatureNotSupportedException(
						"Unsupported parameter type: " + parameterTypes.get(i));
			}
			if (parameterValues.get(i) == null) {
				pstmt.setNull(firstIndex + i, sqlType);
			} else {
				pstmt.setObject(firstIndex + i, parameterValues.get(i), sqlType);
			}
		}
	}

	/**
	 * 将记录集的当前行转换为领域对象：各列按列标签（大小写不敏感）写入同名属性，SQL NULL不改变属性
	 * 
	 * @param rs
	 *            记录集（已定位到要转换的行）
	 * @param dataTypeClass
	 *            领域对象类型信息
	 * @param isIgnorePropertiesNotExist
	 *            是否跳过领域对象中没有对应属性的列
	 * @return 领域对象
	 * @throws SQLException
	 *             数据库异常
	 * @throws IntrospectionException
	 *             对象属性获取异常，或有列没有对应属性且不跳过
	 * @throws IllegalAccessException
	 *             对JavaBean实例调用方法异常
	 * @throws InstantiationException
	 *             领域对象实例化异常
	 * @throws InvocationTargetException
	 *             目标方法调用异常
	 */
	@SuppressWarnings("deprecation")
	public static Object ResultSetToData(ResultSet rs, Class<?> dataTypeClass,
			boolean isIgnorePropertiesNotExist) throws SQLException,
			IntrospectionException, IllegalAccessException,
			InstantiationException, InvocationTargetException {
		// 以小写属性名为键的可写属性
		Map<String, PropertyDescriptor> properties = new HashMap<String, PropertyDescriptor>();
		for (PropertyDescriptor property : Introspector.getBeanInfo(
				dataTypeClass).getPropertyDescriptors()) {
			// Properties without a setter, such as the class property from getClass, are left out,
			// so they never match a column.
			if (property.getWriteMethod() != null) {
				properties.put(property.getName().toLowerCase(Locale.ROOT),
						property);
			}
		}
		// Needs an accessible no-argument constructor; field initialisers run here, so their
		// values survive NULL columns.
		Object data = dataTypeClass.newInstance();
		ResultSetMetaData metaData = rs.getMetaData();
		for (int column = 1; column <= metaData.getColumnCount(); column++) {
			String label = metaData.getColumnLabel(column);
			// Both sides are lowercased with Locale.ROOT, so CREATED matches created under any
			// default locale; duplicate labels call the same setter twice, and the later non-NULL
			// value wins.
			PropertyDescriptor property = properties.get(label
					.toLowerCase(Locale.ROOT));
			if (property == null) {
				if (isIgnorePropertiesNotExist) {
					continue;
				}
				throw new IntrospectionException("No property for column "
						+ label + " in " + dataTypeClass.getName());
			}
			// Requesting the wrapped type, e.g. Integer for setId(int), lets the driver convert
			// the value, and invoke then unboxes it.
			Object value = rs.getObject(column, wrap(property.getPropertyType()));
			// Skipping NULL keeps the initial value and avoids handing null to a primitive setter,
			// which invoke rejects.
			if (value != null) {
				property.getWriteMethod().invoke(data, value);
			}
		}
		return data;
	}

	/**
	 * 获取类型对应的包装类
	 * 
	 * @param type
	 *            类型
	 * @return 基本类型的包装类，其他类型原样返回
	 */
	private static Class<?> wrap(Class<?> type) {
		return MethodType.methodType(type).wrap().returnType();
	}

}

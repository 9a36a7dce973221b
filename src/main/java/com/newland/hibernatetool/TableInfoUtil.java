/*
 * Reads the column metadata of a named database table and maps column types to Java type names for
 * code generation. getTableColumns looks up a connection config by name and reuses or opens a JDBC
 * Connection, cached per config name in the singleton's connMap. For MySQL configs it then queries
 * information_schema into FieldInfo objects. getObjectTypeClass turns a java.sql.Types code into a
 * simple Java type name, and getObjectImportStr uses it to build the import lines those names
 * need; cached connections stay open until clearConnection closes and drops them all.
 */
package com.newland.hibernatetool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TableInfoUtil {
	/**
	 * One shared instance; the private constructor keeps callers on getInstance, so all of them
	 * share one connection cache.
	 */
	private static TableInfoUtil util = new TableInfoUtil();
	/**
	 * Keyed by connection config name, so each config reuses a single open Connection across
	 * calls.
	 */
	private Map<String, Connection> connMap = new ConcurrentHashMap<>();

	private TableInfoUtil() {
	}

	public static TableInfoUtil getInstance() {
		return util;
	}

	public void clearConnection() {
		// A failed close is only printed, so the remaining connections are still closed; clearing
		// the map afterwards makes the next getTableColumns call reconnect.
		connMap.forEach((k, v) -> {
			try {
				v.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		});
		connMap.clear();
	}

	// 获得数据库表的字段信息
	public List<FieldInfo> getTableColumns(String connName, String tableName) throws Exception {
		DbConfigManger.DbConfig dbconf = DbConfigManger.getInstance().getDbConfigByName(connName);
		// The config is looked up on every call, even when a cached connection is reused, because
		// its dbType and dbName are needed below.
		Connection conn = connMap.get(connName);
		if (conn == null) {
			if (dbconf == null)
				throw new Exception("数据库连接配置出错！");
			String url = dbconf.getDbUrl();
			String driver = dbconf.getDriverName();
			String user = dbconf.user;
			String pass = dbconf.pwd;
			try {
				// Loads the configured driver class before asking DriverManager for a connection;
				// any failure, including a bad driver name, is rethrown with the cause's message,
				// and only a connection that opened is cached.
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pass);
				connMap.put(connName, conn);
			} catch (Exception e) {
				throw new Exception("连接数据库出错！" + e.getMessage());
			}
		}
		List<FieldInfo> flist = new ArrayList<FieldInfo>();
		// 设置字段信息
		if (dbconf.dbType == DbConfigManger.DbType.Mysql) {
			setMysqlColumns(tableName, dbconf.dbName, conn, flist);
		}

		return flist;
	}

	/**
	 * Keys must match information_schema DATA_TYPE values exactly, and a type missing here, such
	 * as float, makes setMysqlColumns throw for the whole table. Several MySQL types share one
	 * JDBC code: text, enum and json all become VARCHAR, and bit becomes INTEGER.
	 */
	static Map<String, Integer> mysqlTypeMap;
	static {
		mysqlTypeMap = new HashMap<>();
		mysqlTypeMap.put("bit", Types.INTEGER);
		mysqlTypeMap.put("int", Types.INTEGER);
		mysqlTypeMap.put("mediumint", Types.INTEGER);
		mysqlTypeMap.put("tinyint", Types.TINYINT);
		mysqlTypeMap.put("bigint", Types.BIGINT);
		mysqlTypeMap.put("decimal", Types.DECIMAL);
		mysqlTypeMap.put("double", Types.DOUBLE);
		mysqlTypeMap.put("smallint", Types.SMALLINT);

		mysqlTypeMap.put("timestamp", Types.TIMESTAMP);
		mysqlTypeMap.put("datetime", Types.TIMESTAMP);
		mysqlTypeMap.put("date", Types.DATE);
		mysqlTypeMap.put("time", Types.TIME);

		mysqlTypeMap.put("char", Types.CHAR);
		mysqlTypeMap.put("varchar", Types.VARCHAR);
		mysqlTypeMap.put("text", Types.VARCHAR);
		mysqlTypeMap.put("enum", Types.VARCHAR);
		mysqlTypeMap.put("json", Types.VARCHAR);
		mysqlTypeMap.put("longtext", Types.LONGVARCHAR);

		mysqlTypeMap.put("blob", Types.BLOB);
		mysqlTypeMap.put("tinyblob", Types.BLOB);
		mysqlTypeMap.put("mediumblob", Types.BLOB);

	}

	private void setMysqlColumns(String tableName, String dbName, Connection conn, List<FieldInfo> flist)
			throws Exception {
		// The caller's list is cleared first, so its contents are replaced rather than appended
		// to.
		flist.clear();
		String sql = "SELECT COLUMN_NAME, DATA_TYPE, COLUMN_COMMENT, COLUMN_KEY, IS_NULLABLE "
				+ "FROM information_schema.COLUMNS where TABLE_NAME = ? and TABLE_SCHEMA = ?";
		System.out.println("查询表字段的sql:" + sql + " [" + tableName + ", " + dbName + "]");
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			// Table and schema names are bound as parameters; the schema comes from the config's
			// dbName, not from the connection's current database.
			stmt.setString(1, tableName);
			stmt.setString(2, dbName);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				FieldInfo finfo = new FieldInfo();
				finfo.fieldName = rs.getString(1);
				finfo.typeStr = rs.getString(2);
				// The first unrecognised type aborts the read: the fields gathered so far stay in
				// flist, but the exception propagates to the caller.
				if (!mysqlTypeMap.containsKey(finfo.typeStr)) // 无法识别的字段类型
					throw new Exception("无法识别的Mysql字段类型：" + finfo.typeStr);
				finfo.typeInt = mysqlTypeMap.get(finfo.typeStr);
				finfo.comment = rs.getString(3); // 字段注释
				String ck = rs.getString(4);
				// COLUMN_KEY is PRI only for primary key columns; other key kinds leave PRI
				// untouched.
				if ("PRI".equals(ck)) { // 是否主键
					finfo.PRI = true;
				}
				String isnullable = rs.getString(5);
				// Only an explicit NO changes isNullable; any other value leaves FieldInfo's
				// existing value in place.
				if ("NO".equalsIgnoreCase(isnullable)) { // 是否可为空
					finfo.isNullable = false;
				}
				System.out.println("字段：" + finfo.fieldName + " = " + finfo.typeStr);
				flist.add(finfo);
			}
			rs.close();
		}
		// Zero rows is reported as a missing table; this also covers a table that exists only
		// under a different schema.
		if (flist.size() == 0)
			throw new Exception("表：" + tableName + "不存在！");
	}

	// 未被调用；jdbc返回的结果集meta无法获取字段的注释等。
	@SuppressWarnings("unused")
	private void setColumnsByResultMeta(DbConfigManger.DbType dbType, String tableName, Connection conn,
			List<FieldInfo> flist) throws Exception {
		flist.clear();
		String sql = "select * from " + tableName + " limit 1";
		System.out.println("查询表字段的sql:" + sql);
		Statement stmt = conn.createStatement();

		try {
			ResultSet rs = stmt.executeQuery(sql);
			ResultSetMetaData meta = rs.getMetaData();
			int colsize = meta.getColumnCount();
			for (int i = 1; i <= colsize; i++) {
				FieldInfo finfo = new FieldInfo();
				finfo.fieldName = meta.getColumnLabel(i);
				finfo.typeInt = meta.getColumnType(i);
				System.out.println("字段：" + finfo.fieldName + " = " + finfo.typeInt + " " + meta.getColumnTypeName(i));
				flist.add(finfo);
			}
			rs.close();
			stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("表：" + tableName + "不存在！");
		}
	}

	// 根据类型 返回对象类型
	public String getObjectTypeClass(int type) throws Exception {
		String retype; // 要返回的类型
		// Example: a MySQL datetime column was stored as Types.TIMESTAMP, so it yields Date;
		// bigint yields Long, decimal yields BigDecimal and smallint yields Integer.
		switch (type) {
		case Types.BIT:
		case Types.INTEGER:
		case Types.TINYINT:
			retype = "Integer";
			break;
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			retype = "Double";
			break;
		case Types.SMALLINT:
			retype = "Integer";
			break;
		case Types.DATE:
			retype = "LocalDate";
			break;
		case Types.TIME:
			retype = "LocalTime";
			break;
		case Types.TIMESTAMP:
			retype = "Date";
			break;
		case Types.BIGINT:
		case Types.NUMERIC:
			retype = "Long";
			break;
		case Types.DECIMAL:
			retype = "BigDecimal";
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			retype = "String";
			break;
		case Types.BLOB:
			retype = "byte[]";
			break;
		default:
			retype = "String";
			// Unknown codes fall back to String; the exception is only printed, never thrown, so
			// generation continues.
			new Exception("Unknow Type! type=" + type).printStackTrace();
		}
		return retype;
	}

	// 返回对象引用相关的包 import
	public String getObjectImportStr(List<FieldInfo> flist) throws Exception {
		String ENTER = "\n";
		StringBuffer sb = new StringBuffer();
		Map<String, String> importMap = new HashMap<>();
		// Only these four type names need an import; Integer, Long, Double, String and byte[] do
		// not.
		importMap.put("Date", "java.util.Date");
		importMap.put("BigDecimal", "java.math.BigDecimal");
		importMap.put("LocalDate", "java.time.LocalDate");
		importMap.put("LocalTime", "java.time.LocalTime");
		// 遍历字段，看有哪些类型需要定义import的
		for (FieldInfo finfo : flist) {
			String typestr = getObjectTypeClass(finfo.typeInt);
			// Removing the entry after its first use emits each import once. Example: columns
			// datetime, decimal and datetime give import java.util.Date; then import
			// java.math.BigDecimal; in the order first seen.
			if (importMap.keySet().contains(typestr)) {
				sb.append("import " + importMap.get(typestr) + ";" + ENTER);
				importMap.remove(typestr);
			}
		}
		return sb.toString();
	}
}

/*
 * Checks the rules and error messages that the jobs rest on, again through the live window.
 * Besides the working db setting, the class starts with four more db.conf lines: broken has only
 * name, type and host; nopw ends with an empty password; down points at port 1; and noport has an
 * empty port with placeholder host, database and user. Each test starts from db with both naming
 * options off.
 */
package com.newland.hibernatetool;

import static com.newland.hibernatetool.Gui.*;
import static org.junit.Assert.*;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** The rules and error paths that the jobs rest on, grouped by part. */
public class RulesTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start(CONF, "broken`Mysql`" + HOST, "nopw`Mysql`" + HOST + "`" + PORT + "`" + DB + "`" + USER + "`",
				"down`Mysql`" + HOST + "`1`" + DB + "`" + USER + "`" + PWD, "noport`Mysql`h``d`u`p");
	}

	@Before
	public void chooseTestDatabase() throws Exception {
		select(mainCombo(), "db");
		tick("不改字段名", false);
		tick("注释直接当title", false);
	}

	@Test
	public void settingsAreReadBackAtStartAndEmptyPortMeans3306() {
		// broken is absent from the combo while nopw and noport are listed, so a line with too few
		// fields is skipped at startup but empty fields are accepted.
		assertEquals(new HashSet<>(Arrays.asList("db", "nopw", "down", "noport")), new HashSet<>(items(mainCombo())));
		assertEquals("jdbc:mysql://h:3306/d?useSSL=false",
				DbConfigManger.getInstance().getDbConfigByName("noport").getDbUrl());
	}

	@Test
	public void saveNeedsIpAndDbName() throws Exception {
		openDialog();
		typeName("x");
		type("Ip", "");
		type("DbName", DB);
		click("保存");
		// Ip is checked before DbName, so each missing field gets its own message in that order.
		assertEquals("请填写Ip地址！", answer(JOptionPane.OK_OPTION));
		type("Ip", HOST);
		type("DbName", "");
		click("保存");
		assertEquals("请填写DbName！", answer(JOptionPane.OK_OPTION));
		click("关闭");
		// After the two refused saves and 关闭, no line for x may have reached db.conf.
		assertTrue(confLines().stream().noneMatch(l -> l.startsWith("x`")));
	}

	@Test
	public void saveDropsOpenConnections() throws Exception {
		saveSetting("tmp", PORT, DB);
		select(mainCombo(), "tmp");
		// This read opens a connection through tmp on the working port. Re-saving tmp with port 1
		// must drop that connection, so the next 读取 reconnects and reports 连接数据库出错！.
		read("T_USER");
		saveSetting("tmp", "1", DB);
		click("读取");
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("连接数据库出错！"));
	}

	@Test
	public void readingColumnsReportsEachError() throws Exception {
		// Each error path in turn: empty table name, a table that does not exist, an unknown
		// column type (float in T_FLOAT), an unreachable server (down), and no selected setting
		// after the combo is set to null.
		read("");
		assertEquals("表名不能为空！", answer(JOptionPane.OK_OPTION));
		read("T_NONE");
		assertEquals("表：T_NONE不存在！", answer(JOptionPane.OK_OPTION));
		read("T_FLOAT");
		assertEquals("无法识别的Mysql字段类型：float", answer(JOptionPane.OK_OPTION));
		select(mainCombo(), "down");
		read("T_USER");
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("连接数据库出错！"));
		select(mainCombo(), null);
		read("T_USER");
		assertEquals("请先设置数据库连接！", answer(JOptionPane.OK_OPTION));
	}

	@Test
	public void objectNamesKeepColumnNamesOrTypedText() throws Exception {
		read("T_USER");
		type("AGE", "years");
		// With 不改字段名 ticked, 对象字段名 fills an empty field with the column name unchanged and keeps
		// text already typed.
		tick("不改字段名", true);
		click("对象字段名");
		assertEquals("USER_NAME", text("USER_NAME"));
		assertEquals("years", text("AGE"));
	}

	@Test
	public void entityClassRules() throws Exception {
		read("T_USER");
		tick("注释直接当title", true);
		// A class name without a dot gives no package line, so the code must begin with the
		// imports. Date is imported only once, although CREATE_TIME and UPDATE_TIME both need it.
		type("对象类名：", "Plain");
		click("生成（GBK）");
		String code = result();
		assertTrue(code.startsWith("import java.time.LocalDate;\nimport java.time.LocalTime;\nimport java.util.Date;\n"
				+ "import java.math.BigDecimal;\nimport net.fxft"));
		assertEquals(code.indexOf("import java.util.Date;"), code.lastIndexOf("import java.util.Date;"));
		// The #title{姓名} tag in the USER_NAME comment becomes the @DbColumn title and is cut out
		// of the Javadoc, leaving 用户名 and a space. With 注释直接当title ticked, the comment 用户ID
		// becomes the title of USER_ID, and the comment 年龄 of AGE no longer appears as Javadoc.
		assertTrue(code.contains("    /**  用户名   */\n    @DbColumn(title=\"姓名\")\n    private String userName;"));
		assertTrue(code.contains("    @DbColumn(title=\"用户ID\")\n    @DbId\n    private Long userId;"));
		assertTrue(code.contains("    private Integer age;\n    private LocalDate birthday;"));
		assertFalse(code.contains("/**  年龄"));
		assertEquals(code, new String(Files.readAllBytes(Paths.get("Plain.java")), Charset.forName("GBK")));
		read("T_USER");
		// With 不改字段名 ticked, the table annotation adds camelToUnderline=false and accessors keep
		// the raw column names, such as getUSER_NAME.
		tick("不改字段名", true);
		click("生成（GBK）");
		assertTrue(result().contains("@DbTable(value=\"T_USER\", camelToUnderline=false)"));
		assertTrue(result().contains("    public String getUSER_NAME(){"));
	}

	@Test
	public void yapiTypesMocksDescriptionsAndRequired() throws Exception {
		read("T_USER");
		click("Yapi请求参数");
		JsonNode p = new ObjectMapper().readTree(result()).path("properties");
		// Each row gives a property, its JSON type and its mock rule. MONEY, a decimal column,
		// maps to number with @float, and the date and time columns map to string.
		String[][] expected = { { "userId", "integer", "@id" }, { "userName", "string", "@string" },
				{ "age", "integer", "@integer" }, { "birthday", "string", "@date" }, { "startTime", "string", "@time" },
				{ "createTime", "string", "@datetime" }, { "money", "number", "@float" } };
		for (String[] e : expected) {
			assertEquals(e[0], e[1], p.path(e[0]).path("type").asText());
			assertEquals(e[0], e[2], p.path(e[0]).path("mock").path("mock").asText());
		}
		// The title tag's text is appended to the cleaned comment, giving 用户名 姓名 with trailing
		// spaces. BIRTHDAY has no comment and gets an empty description.
		assertEquals("用户名 姓名 ", p.path("userName").path("description").asText());
		assertEquals("", p.path("birthday").path("description").asText());
	}
}

/*
 * Runs one end-to-end test per user job against the live program, driving MainFrame only through
 * the Gui helpers. The program starts once for the whole class with the single db setting. Before
 * each test, the main combo goes back to db and both naming check boxes are unticked, so every
 * test starts from the same options although all tests share one window and one db.conf. Saved
 * names such as 本地, a and b stay in db.conf for later tests, so list checks test containment
 * rather than exact contents.
 */
package com.newland.hibernatetool;

import static com.newland.hibernatetool.Gui.*;
import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** One test per job of ../shared/JOBS.md, through MainFrame as a user drives it. */
public class JobsTest {
	/**
	 * Same order as the T_USER columns created in Gui.start; each name is also the text of that
	 * column's check box.
	 */
	static final List<String> COLUMNS = Arrays.asList("USER_ID", "USER_NAME", "AGE", "BIRTHDAY", "START_TIME",
			"CREATE_TIME", "MONEY", "UPDATE_TIME");

	/**
	 * Runs once, so the frame stays open across all tests of the class.
	 */
	@BeforeClass
	public static void startProgram() throws Exception {
		start(CONF);
	}

	/**
	 * tick clicks only when the state differs, so this reset is harmless when the boxes are
	 * already unticked.
	 */
	@Before
	public void chooseTestDatabase() throws Exception {
		select(mainCombo(), "db");
		tick("不改字段名", false);
		tick("注释直接当title", false);
	}

	/**
	 * Reads T_USER, clicks the given Yapi button and parses the result area as JSON. path returns
	 * a missing node instead of null, so an absent key fails an assertion rather than throwing.
	 */
	private JsonNode yapi(String button) throws Exception {
		read("T_USER");
		click(button);
		return new ObjectMapper().readTree(result()).path("properties");
	}

	@Test
	public void job1StartShowsBothPanelsAndSavedSettings() {
		// find searches only inside MainFrame.me, so every one of these buttons must sit in the
		// main window, not in a dialog.
		for (String b : new String[] { "设置数据库连接", "读取", "全选", "全不选", "对象字段名", "不改字段名", "注释直接当title", "生成（UTF-8）",
				"生成（GBK）", "Yapi请求参数", "Yapi返回分页", "Yapi返回单条", "Yapi返回多条" })
			assertNotNull(b, find(MainFrame.me, AbstractButton.class, b));
		assertTrue(items(mainCombo()).contains("db"));
	}

	@Test
	public void job2SaveWritesGbkLineAndListsName() throws Exception {
		// Fields are joined by backticks in the order name, type, host, port, db, user, password.
		// An empty port is kept as an empty field, which gives the two adjacent backticks in the
		// expected line.
		saveSetting("本地", "", DB);
		assertTrue(confLines().contains("本地`Mysql`" + HOST + "``" + DB + "`" + USER + "`" + PWD));
		assertTrue(items(mainCombo()).contains("本地"));
	}

	@Test
	public void job3SavedSettingsArePickedBackAndReplaced() throws Exception {
		// Two distinct names are saved first, so the dialog's name list must hold both; picking a
		// must then fill its own fields back in.
		saveSetting("a", "3306", "dbA");
		saveSetting("b", "3307", "dbB");
		JComboBox<?> names = openDialog();
		assertTrue(items(names).containsAll(Arrays.asList("a", "b")));
		select(names, "a");
		assertEquals(Arrays.asList(HOST, "3306", "dbA", USER, PWD),
				Arrays.asList(text("Ip"), text("Port"), text("DbName"), text("用户名"), text("密码")));
		type("DbName", "dbA2");
		click("保存");
		// Saving a again with DbName changed to dbA2 must replace its line, leaving exactly one
		// line that starts with a.
		assertEquals(1, confLines().stream().filter(l -> l.startsWith("a`")).count());
		assertTrue(confLines().contains("a`Mysql`" + HOST + "`3306`dbA2`" + USER + "`" + PWD));
	}

	@Test
	public void job4DeleteRemovesSettingEverywhere() throws Exception {
		saveSetting("gone", "", DB);
		JComboBox<?> names = openDialog();
		// Deleting asks 确定要删除吗？; answering Yes must remove the name from the dialog's list, from
		// the main combo and from db.conf.
		select(names, "gone");
		click("删除");
		assertEquals("确定要删除吗？", answer(JOptionPane.YES_OPTION));
		assertFalse(items(names).contains("gone"));
		assertFalse(items(mainCombo()).contains("gone"));
		assertTrue(confLines().stream().noneMatch(l -> l.startsWith("gone`")));
		click("关闭");
	}

	@Test
	public void job5ReadListsEveryColumnTickedWithEmptyName() throws Exception {
		read("T_USER");
		for (String c : COLUMNS) {
			assertTrue(c, find(JCheckBox.class, c).isSelected());
			// text(c) reads the text field in the same row as the column's check box, which must
			// start empty after a read.
			assertEquals("", text(c));
		}
	}

	@Test
	public void job6TickAndUntickAll() throws Exception {
		read("T_USER");
		click("全不选");
		for (String c : COLUMNS)
			assertFalse(find(JCheckBox.class, c).isSelected());
		click("全选");
		for (String c : COLUMNS)
			assertTrue(find(JCheckBox.class, c).isSelected());
	}

	@Test
	public void job7FillObjectFieldNames() throws Exception {
		read("T_USER");
		// AGE gets typed text and is then unticked. 对象字段名 turns USER_NAME into userName and
		// CREATE_TIME into createTime for the ticked columns, while the unticked AGE field ends up
		// empty.
		type("AGE", "x");
		click("AGE");
		click("对象字段名");
		assertEquals("userName", text("USER_NAME"));
		assertEquals("createTime", text("CREATE_TIME"));
		assertEquals("", text("AGE"));
	}

	@Test
	public void job8GenerateEntityClass() throws Exception {
		read("T_USER");
		// The part before the last dot becomes the package and the rest becomes the class name.
		// For com.demo.User that gives package com.demo and class User.
		type("对象类名：", "com.demo.User");
		click("生成（UTF-8）");
		String code = result();
		assertTrue(code.startsWith("package com.demo;\n"));
		assertTrue(code.contains("@DbTable(value=\"T_USER\")\npublic class User implements java.io.Serializable {"));
		assertTrue(code.contains("    public static final String F_userName = \"userName\";"));
		// USER_ID is the primary key, so its field gets @DbId, and its column comment 用户ID becomes
		// the Javadoc text.
		assertTrue(code.contains("    /**  用户ID  */\n    @DbId\n    private Long userId;"));
		assertTrue(code.contains("    public void setUserName(String userName){\n        this.userName=userName;"));
		assertTrue(code.contains("sb.append(\", age=\").append(age);"));
		// The same code must also be written as User.java in the working directory, encoded as
		// UTF-8.
		assertEquals(code, new String(Files.readAllBytes(Paths.get("User.java")), StandardCharsets.UTF_8));
	}

	@Test
	public void job9YapiRequest() throws Exception {
		read("T_USER");
		click("Yapi请求参数");
		JsonNode root = new ObjectMapper().readTree(result());
		assertEquals("object", root.path("type").asText());
		List<String> names = new ArrayList<>();
		root.path("properties").fieldNames().forEachRemaining(names::add);
		// Properties follow the column order of T_USER. required lists only USER_ID and USER_NAME,
		// the two columns declared NOT NULL.
		assertEquals(Arrays.asList("userId", "userName", "age", "birthday", "startTime", "createTime", "money", "updateTime"),
				names);
		assertEquals("[\"userId\",\"userName\"]", root.path("required").toString());
	}

	@Test
	public void job10YapiPagedResponse() throws Exception {
		JsonNode p = yapi("Yapi返回分页");
		// In the paged reply, code carries mock 10000. data holds four integer paging fields and a
		// rows array whose item object has one property per column, 8 in all.
		assertEquals("10000", p.path("code").path("mock").path("mock").asText());
		JsonNode data = p.path("data").path("properties");
		for (String f : new String[] { "totalCount", "totalPage", "pageIndex", "perPage" })
			assertEquals("integer", data.path(f).path("type").asText());
		assertEquals("array", data.path("rows").path("type").asText());
		assertEquals(8, data.path("rows").path("items").path("properties").size());
	}

	@Test
	public void job11YapiSingleRowResponse() throws Exception {
		// The single-row reply wraps the 8 column properties in an object, while the multi-row
		// reply below puts them under an array's items.
		JsonNode data = yapi("Yapi返回单条").path("data");
		assertEquals("object", data.path("type").asText());
		assertEquals(8, data.path("properties").size());
	}

	@Test
	public void job12YapiMultiRowResponse() throws Exception {
		JsonNode data = yapi("Yapi返回多条").path("data");
		assertEquals("array", data.path("type").asText());
		assertEquals(8, data.path("items").path("properties").size());
	}
}

package com.newland.hibernatetool;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: creates the test tables, starts the program through MainFrame.main and drives its
 * windows by the texts a user sees.
 */
class Gui {
	static final String HOST = env("TEST_DB_HOST", "127.0.0.1"), PORT = env("TEST_DB_PORT", "3306"),
			DB = env("TEST_DB_NAME", "hibernatetool_test"), USER = env("TEST_DB_USER", "hibernatetool"),
			PWD = env("TEST_DB_PASSWORD", "hibernatetool_pw");
	/** A db.conf line named "db" for the test database. */
	static final String CONF = "db`Mysql`" + HOST + "`" + PORT + "`" + DB + "`" + USER + "`" + PWD;

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	static void start(String... confLines) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + DB + "?useSSL=false",
				USER, PWD); Statement s = c.createStatement()) {
			s.execute("DROP TABLE IF EXISTS T_USER");
			s.execute("CREATE TABLE T_USER (USER_ID bigint NOT NULL PRIMARY KEY COMMENT '用户ID',"
					+ " USER_NAME varchar(50) NOT NULL COMMENT '用户名 #title{姓名}', AGE int COMMENT '年龄', BIRTHDAY date,"
					+ " START_TIME time, CREATE_TIME datetime, MONEY decimal(10,2), UPDATE_TIME timestamp NULL)");
			s.execute("DROP TABLE IF EXISTS T_FLOAT");
			s.execute("CREATE TABLE T_FLOAT (ID int, PRICE float)");
		}
		Files.write(Paths.get("db.conf"), String.join("\n", confLines).getBytes("GBK"));
		MainFrame.main(new String[0]);
		while (MainFrame.me == null || !MainFrame.me.isShowing())
			Thread.sleep(50);
	}

	static String textOf(Component k) {
		if (k instanceof AbstractButton)
			return ((AbstractButton) k).getText().trim();
		return k instanceof JLabel ? ((JLabel) k).getText().trim() : null;
	}

	/** The first component of that type (with that text, unless text is null) in any showing window. */
	static <T extends Component> T find(Class<T> type, String text) {
		for (Window w : Window.getWindows()) {
			T t = w.isShowing() ? find(w, type, text) : null;
			if (t != null)
				return t;
		}
		throw new AssertionError(type.getSimpleName() + " " + text + " not found");
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || text.equals(textOf(k))))
				return type.cast(k);
			T t = k instanceof Container ? find((Container) k, type, text) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/** The component in the same row as the label or check box with that text. */
	static Component beside(String text) {
		Component l = find(Component.class, text);
		Container p = l.getParent();
		if (p.getLayout() instanceof GridBagLayout) {
			GridBagLayout g = (GridBagLayout) p.getLayout();
			for (Component k : p.getComponents())
				if (k != l && g.getConstraints(k).gridy == g.getConstraints(l).gridy)
					return k;
		}
		return p.getComponent(Arrays.asList(p.getComponents()).indexOf(l) + 1);
	}

	static String text(String label) {
		return ((JTextField) beside(label)).getText();
	}

	static void type(String label, String s) throws Exception {
		JTextField f = (JTextField) beside(label);
		SwingUtilities.invokeAndWait(() -> f.setText(s));
	}

	/** Clicks without waiting for what the click opens, so that a modal dialog does not block. */
	static void click(String text) throws Exception {
		AbstractButton b = find(AbstractButton.class, text);
		SwingUtilities.invokeLater(b::doClick);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	static void tick(String text, boolean on) throws Exception {
		if (find(AbstractButton.class, text).isSelected() != on)
			click(text);
	}

	/** Reads the message of the option pane that is showing and closes it with that option. */
	static String answer(int option) throws Exception {
		for (int i = 0; i < 200; i++, Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				JOptionPane p = w.isShowing() ? find(w, JOptionPane.class, null) : null;
				if (p != null) {
					SwingUtilities.invokeAndWait(() -> p.setValue(option));
					// Lets the code behind the dialog go on before the test looks at its result.
					SwingUtilities.invokeAndWait(() -> {
					});
					return String.valueOf(p.getMessage());
				}
			}
		}
		throw new AssertionError("no message shown");
	}

	static void select(JComboBox<?> c, Object item) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.setSelectedItem(item));
	}

	static List<Object> items(JComboBox<?> c) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < c.getItemCount(); i++)
			l.add(c.getItemAt(i));
		return l;
	}

	static JComboBox<?> mainCombo() {
		return find(MainFrame.me, JComboBox.class, null);
	}

	static JComboBox<?> openDialog() throws Exception {
		click("设置数据库连接");
		return (JComboBox<?>) beside("配置名称");
	}

	/** Types a name into the dialog's editable 配置名称 box and presses Enter. */
	static void typeName(String name) throws Exception {
		JTextField ed = (JTextField) ((JComboBox<?>) beside("配置名称")).getEditor().getEditorComponent();
		SwingUtilities.invokeAndWait(() -> {
			ed.setText(name);
			ed.postActionEvent();
		});
	}

	static void saveSetting(String name, String port, String db) throws Exception {
		openDialog();
		typeName(name);
		type("Ip", HOST);
		type("Port", port);
		type("DbName", db);
		type("用户名", USER);
		type("密码", PWD);
		click("保存");
	}

	static List<String> confLines() throws Exception {
		return Files.readAllLines(Paths.get("db.conf"), Charset.forName("GBK"));
	}

	static void read(String table) throws Exception {
		type("表名：", table);
		click("读取");
	}

	static String result() {
		return find(MainFrame.me, JTextArea.class, null).getText();
	}
}

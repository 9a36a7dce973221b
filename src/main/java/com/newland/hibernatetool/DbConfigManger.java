/*
 * Keeps named connection settings in a concurrent map, loaded once from db.conf in the working
 * directory when the class first loads. After each save or delete it rewrites the whole file. Each
 * line holds seven backtick-separated GBK fields: name, type, ip, port, db name, user and
 * password. DbConfig turns one entry into a JDBC URL and a driver class name.
 */
package com.newland.hibernatetool;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbConfigManger {
	private static DbConfigManger confmgr = new DbConfigManger();

	public static DbConfigManger getInstance() {
		return confmgr;
	}

	private Map<String, DbConfig> confmap = new ConcurrentHashMap<>();
	private Path path = Paths.get("db.conf");

	private DbConfigManger() {
		init();
	}

	public enum DbType {
		Mysql;
	}

	public static class DbConfig {
		String confName;
		DbType dbType;
		String ip;
		String port;
		String dbName;
		String user;
		String pwd;

		public String getDbUrl() {
			switch (dbType) {
			case Mysql:
				if (port == null || port.length() == 0)
					port = "3306";
				return "jdbc:mysql://" + ip + ":" + port + "/" + dbName + "?useSSL=false";
			default:
				break;
			}
			return null;
		}

		public String getDriverName() {
			switch (dbType) {
			case Mysql:
				return "com.mysql.jdbc.Driver";
			default:
				break;
			}
			return null;
		}
	}

	private void init() {
		// A missing file leaves the map empty, and the first save creates the file.
		if (Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
			try {
				// Bytes that are not GBK are decoded as replacement characters instead of failing the
				// whole read, so the other lines are still loaded and not lost at the next save.
				List<String> lines = Arrays.asList(
						new String(Files.readAllBytes(path), Charset.forName("GBK")).split("\r\n|\r|\n"));
				for (String line : lines) {
					try {
						// The -1 limit keeps trailing empty fields. For example,
						// a`Mysql`h`3306`db`u` splits into 7 parts with an empty password. Without
						// the limit it would give 6 parts and the line would be skipped.
						String[] sarr = line.split("`", -1);
						if (sarr.length == 7) {
							DbConfig conf = new DbConfig();
							conf.confName = sarr[0];
							// An unknown type throws here, and the catch for each line skips only
							// that line. If a name appears twice, the later line wins.
							conf.dbType = DbType.valueOf(sarr[1]);
							conf.ip = sarr[2];
							conf.port = sarr[3];
							conf.dbName = sarr[4];
							conf.user = sarr[5];
							conf.pwd = sarr[6];
							confmap.put(conf.confName, conf);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Collection<String> getConfigNames() {
		return confmap.keySet();
	}

	public DbConfig getDbConfigByName(String confName) {
		return confmap.get(confName);
	}

	public void saveDbConfig(DbConfig conf) throws Exception {
		confmap.put(conf.confName, conf);
		saveToFile();
	}

	private void saveToFile() throws Exception {
		StringBuffer sb = new StringBuffer();
		confmap.forEach((k, v) -> {
			sb.append(v.confName).append("`");
			sb.append(v.dbType).append("`");
			sb.append(v.ip).append("`");
			sb.append(v.port).append("`");
			sb.append(v.dbName).append("`");
			sb.append(v.user).append("`");
			sb.append(v.pwd).append("\n");
		});
		File f = path.toFile();
		if (!f.exists())
			f.createNewFile();
		// The stream truncates the file, so the map's current contents replace everything. The two
		// refresh calls below run only after the write succeeds.
		try (FileOutputStream fos = new FileOutputStream(f)) {
			fos.write(sb.toString().getBytes("GBK"));
			fos.flush();
		}
		MainFrame.me.getFieldSelectPanel().updateCbxDbconf();
		TableInfoUtil.getInstance().clearConnection();
	}

	public void deleteDbConfig(String confName) throws Exception {
		confmap.remove(confName);
		saveToFile();
	}
}

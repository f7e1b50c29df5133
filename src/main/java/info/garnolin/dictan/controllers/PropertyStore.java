/*
 * Keeps configuration in two places: single values in the default SharedPreferences, and string
 * lists in private files named after the list. When a list file is missing, getList reads the rows
 * of a table with the same name in the dictan_config.db SQLite database and writes them to a file,
 * so later reads skip the database. Dots in list names become underscores before the names are
 * used as file or table names.
 */
package info.garnolin.dictan.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import info.garnolin.android.sqlite.SqliteConnection;
import info.garnolin.dictionary.commons.util.LineReader;
import info.garnolin.dictionary.commons.util.TextUtils2;
import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.config.ConfigStore;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyStore extends ConfigStore {
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	public static class SqlStatements {
		
		public static String createTableSql(String tableName) {
			return "CREATE TABLE IF NOT EXISTS " + tableName
					+ " (kid INTEGER PRIMARY KEY, property TEXT NOT NULL)";
		}

		public static String createIndexSql(String tableName) {
			return "CREATE INDEX IF NOT EXISTS " + tableName + "_property_idx ON " + tableName + "(property)";
		}
		
	}
	
	/**
	 * Version 1 with empty create and upgrade hooks, because tables are created on demand by
	 * createTableAndIndex. The writable database is opened in the constructor, so constructing a
	 * PropertyStore creates or opens the file at once.
	 */
	protected class DbHelper extends SQLiteOpenHelper { 
		
		protected final Connection connection;
		
		public DbHelper(Context context) throws SQLException  {
			super(context, "dictan_config.db", null, 1);
			connection = new SqliteConnection(getWritableDatabase());	
		}
		
		public Connection getConnection() {
			return connection;
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
		@Override
		public void onDowngrade (SQLiteDatabase db, int oldVersion, int newVersion) {
			// SQLiteOpenHelper's default onDowngrade throws, and routing it to the empty onUpgrade
			// lets a database file with a higher version open without error.
			onUpgrade(db, oldVersion, newVersion);
		}
		
	}
	
	protected final Context context;
	protected final DbHelper dbHelper;
	protected final SharedPreferences prefs;
	
	public PropertyStore(Context context) throws SQLException  {
		super();
		this.context = context;
		// Initialize preference manager
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		dbHelper = new DbHelper(context);
	}

	@Override
	public String getValue(String name) {

		// Reading through getAll and toString also returns entries that are not strings; for
		// example, a stored boolean comes back as "true".
		final Map<String, ?> properties = prefs.getAll();
		if (properties != null) {
			final Object property = properties.get(name);
			if (property != null) {
				return property.toString();
			}
		}

		return null;
	}

	@Override
	public void setValue(String name, String value) {
		// A null value is saved as an empty string, so getValue later returns "" rather than null.
		if (value == null) {
			value = "";
		}

		prefs.edit().putString(name, value).commit();
	}

	@Override
	public void setList(String name, List<String> values) {
		long start = System.currentTimeMillis();
		
		// Dots become underscores, and applying this again is harmless, which matters because
		// getList passes an already converted name back into setList.
		name = toTableName(name);
		
		if (TextUtils2.hasText(name)) {
			StringBuffer sb = new StringBuffer();
			for (String item : values) {
				sb.append(item);
				sb.append("\r\n");
			}
			try {
				FileOutputStream o = context.openFileOutput(name, Context.MODE_PRIVATE);
	            OutputStreamWriter w = new OutputStreamWriter(o, "UTF-8");
	            w.write(sb.toString());
				w.close();
			} catch (Exception e) {
				log.debug("Error", e);
			}
		}
		
		long end = System.currentTimeMillis();
		long total = end - start;
		
		log.info("Set external properties for {}, total time: {} ms", name, total);
	}

	protected void createTableAndIndex(Statement statement, String name) throws SQLException {
		statement.execute(SqlStatements.createTableSql(name));
		statement.execute(SqlStatements.createIndexSql(name));
	}
	
	@Override
	public boolean getBoolean(ConfigKeys key, boolean defaultValue) {
		final String value = getValue(key.getKey());
		// Only text equal to "true", ignoring case, gives true; for example, "TRUE" gives true and
		// "" gives false, while a missing key gives defaultValue.
		return null != value ? Boolean.parseBoolean(value) : defaultValue;
	}
	
	@Override
	public boolean remove(String name) {
		if (prefs.contains(name)) {
			prefs.edit().remove(name).commit();
			return true;
		}

		return false;
	}

	@Override
	public List<String> getList(String name) {
		long start = System.currentTimeMillis();
		
		List<String> result = null;
		name = toTableName(name);
		
		if (TextUtils2.hasText(name)) {
			
			// Try reading property file if it is present in private storage
			try {
				final Set<String> files = new HashSet<String>();
				Collections.<String> addAll(files, context.fileList());
				// Checking fileList first avoids opening a missing file, and a read error leaves
				// result null so that the database is tried.
				if (files.contains(name)) {
					InputStreamReader reader = new InputStreamReader(context.openFileInput(name), "UTF-8");
					result = LineReader.readLines(reader);
					reader.close();
				} else {
					log.info("Properties file is not found: {}", name);
				}
			} catch (Exception e) {
				log.debug("Error", e);
			}
			
			// Try loading from database if it is not present in private storage
			if (null == result) {
				result = loadFromDatabase(name);
				
				// Save it to private storage
				if (result != null) {
					// Even an empty list from the database is saved, so later calls read the file
					// and skip the table.
					setList(name, result);
				}
			}

			// A name without text skips this block and returns null; otherwise the caller always
			// gets a list, which is empty if nothing loaded.
			if (null == result) {
				result = new ArrayList<String>();
			}
		}
		
		long end = System.currentTimeMillis();
		long total = end - start;
		
		log.info("Get external properties for {}, total time: {} ms", name, total);
		
		return result;
	}

	protected List<String> loadFromDatabase(String name) {
		List<String> result = new ArrayList<String>();
		
		try {
			if (TextUtils2.hasText(name)) {
				try {
					// The table and index are created first, so reading a list that was never
					// stored yields an empty result instead of an SQL error.
					Statement statement = dbHelper.getConnection().createStatement();

					createTableAndIndex(statement, name);
					ResultSet dbResult = statement.executeQuery("SELECT * FROM " + name);
					while (dbResult.next()) {
						result.add(dbResult.getString(2));
					}
					dbResult.close();
					statement.close();
				} catch (SQLException e) {
					log.debug("Error", e);
				}
			}
			return result;
		} catch (Exception e) {
			log.debug("Error", e);
			return  null;
		}
	}
	
	public String toTableName(String name) {
		if(name != null) {
			name = name.replace('.', '_');
		}
		return name;
	}
}

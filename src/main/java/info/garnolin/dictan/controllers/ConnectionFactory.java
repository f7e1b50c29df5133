/*
 * Opens SQLite connections for the database layer. Entries set to "true" in a parameter map become
 * Android SQLiteDatabase open flags, which are handed to SqliteConnection as a Properties value.
 */
package info.garnolin.dictan.controllers;

import android.database.sqlite.SQLiteDatabase;

import info.garnolin.android.sqlite.SqliteConnection;
import info.garnolin.dictionary.commons.db.DatabaseConnector;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionFactory implements DatabaseConnector {
	
	/**
	 * System logger.
	 */
	private final Logger log = LoggerFactory.getLogger(ConnectionFactory.class.getSimpleName());

	/**
	 * Constructor.
	 */
	public ConnectionFactory() {
		super();
	}
	
	/**
	 * Each of the three keys adds its flag when its value equals "true" in any case. These flags
	 * are distinct bits, so the sum equals their bitwise OR. A null map, or one with no matching
	 * keys, yields 0.
	 */
	private int databaseFlags(Map<String, String> params) {
		
		int result = 0;
		
		if (params != null) {
			
			// Collect SQLite open flags from the parameters
			if ("true".equalsIgnoreCase(params.get("NO_LOCALIZED_COLLATORS"))) {
				result += SQLiteDatabase.NO_LOCALIZED_COLLATORS;
				log.debug("DB Flag: {}", "NO_LOCALIZED_COLLATORS");
			}

			if ("true".equalsIgnoreCase(params.get("CREATE_IF_NECESSARY"))) {
				result += SQLiteDatabase.CREATE_IF_NECESSARY;
				log.debug("DB Flag: {}", "CREATE_IF_NECESSARY");
			}

			if ("true".equalsIgnoreCase(params.get("OPEN_READONLY"))) {
				result += SQLiteDatabase.OPEN_READONLY;
				log.debug("DB Flag: {}", "OPEN_READONLY");
			}

		}
		
		return result;
	}
	
	/**
	 * Connects to database.
	 * @param url Database URL.
	 * @param params Connection parameters.
	 * @return Connection instance.
	 * @throws SQLException if connection failed.
	 * @throws IllegalArgumentException when the URL is missing.
	 */
	@Override
	public Connection connect(String url, Map<String, String> params) throws SQLException {
		
		if (url == null) {
			throw new IllegalArgumentException("The DB URL is required!");
		}
		
		Properties p = null;
		
		int databaseFlags = databaseFlags(params);
		// With no flags set, null is passed instead of an empty Properties object; for example,
		// only OPEN_READONLY=TRUE stores OPEN_READONLY under PROP_DATABASE_FLAGS.
		if (databaseFlags != 0) {
			p = new Properties();
			p.put("PROP_DATABASE_FLAGS", databaseFlags);
		}
			
		return new SqliteConnection(url, p);
	}
	
}

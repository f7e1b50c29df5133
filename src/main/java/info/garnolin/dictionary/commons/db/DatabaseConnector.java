/*
 * Opens a JDBC connection from a URL and a map of string parameters.
 */
package info.garnolin.dictionary.commons.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public interface DatabaseConnector {
    Connection connect(String url, Map<String, String> params) throws SQLException;
}

/*
 * Opens a JDBC connection through the parent connection class, first rewriting the caller's
 * properties into the form the driver reads. Both constructors pass their properties through
 * databaseFlags before the parent constructor sees them.
 */
package info.garnolin.android.sqlite;

import android.database.sqlite.SQLiteDatabase;

import org.sqldroid.SQLDroidConnection;
import org.sqldroid.SQLDroidDriver;

import java.sql.SQLException;
import java.util.Properties;

/**
 * JDBC connection over Android's SQLite. The open flags come as an Integer under
 * PROP_DATABASE_FLAGS.
 */
public class SqliteConnection extends SQLDroidConnection {

    public SqliteConnection(String url, Properties properties) throws SQLException {
        // The properties are rewritten here because the parent constructor receives them straight
        // away.
        super(url, databaseFlags(properties));
    }

    /**
     * A connection to the file of an open database.
     */
    public SqliteConnection(SQLiteDatabase database) throws SQLException {
        // The URL is the driver's prefix followed by the database file's path. No properties are
        // passed, so databaseFlags returns null.
        this(SQLDroidDriver.sqldroidPrefix + database.getPath(), null);
    }

    private static Properties databaseFlags(Properties properties) {
        // Null properties, or properties with no flag entry, are handed on unchanged.
        if (properties == null || properties.get("PROP_DATABASE_FLAGS") == null) {
            return properties;
        }
        // When the flag is present, only the flag is passed on and every other entry is left out.
        // String.valueOf turns the stored object into text, so an Integer 2 becomes "2" under the
        // driver's own key.
        final Properties flags = new Properties();
        flags.setProperty(SQLDroidDriver.DATABASE_FLAGS, String.valueOf(properties.get("PROP_DATABASE_FLAGS")));
        return flags;
    }
}

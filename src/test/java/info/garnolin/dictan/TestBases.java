/*
 * Test helper shared by the Robolectric tests. It writes SQLite base files with the shipped schema
 * straight into the folder the app scans, and reconfigures the singleton DictanComponent with the
 * application context. Callers create or change bases first and call restart afterwards, which is
 * how the component comes to scan them.
 */
package info.garnolin.dictan;

import android.database.sqlite.SQLiteDatabase;

import info.garnolin.dictan.controllers.DictanComponent;
import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.core.MultiBase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Scanner;

/**
 * Makes bases from the shipped schema in the work folder, and joins the component again so that
 * it scans them, as a new start of the app would.
 */
public class TestBases {

    public static File workFolder() {
        // Uses the setting's default value, not any configured one; mkdirs makes sure the copy and
        // create calls have somewhere to write.
        File folder = new File(ConfigKeys.FS_DIR_WORK.getDefaultString());
        folder.mkdirs();
        return folder;
    }

    /**
     * rows: word, article pairs in word order.
     */
    public static File create(File folder, String name, String title, String format, String... rows) {
        File file = new File(folder, name + ".fdl");
        // Any earlier file with this name is removed first, so each call starts from an empty
        // database rather than adding to old rows.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        InputStream schema = TestBases.class.getResourceAsStream("/base-schema.sql");
        // The \A delimiter makes the Scanner return the whole resource as one token, which is then
        // split at every semicolon. The schema must therefore use a semicolon only to end a
        // statement.
        for (String statement : new Scanner(schema, "UTF-8").useDelimiter("\\A").next().split(";")) {
            // Pieces that hold only -- comments and blanks, such as the text after the last
            // semicolon, are skipped; the other pieces run with their comments kept.
            if (statement.replaceAll("--[^\n]*", "").trim().length() > 0) {
                db.execSQL(statement);
            }
        }
        db.execSQL("INSERT INTO info VALUES ('title', ?)", new Object[] {title});
        db.execSQL("INSERT INTO info VALUES ('format', ?)", new Object[] {format});
        db.execSQL("INSERT INTO info VALUES ('language', 'en')");
        // Rows come in pairs of word then article, and the row id is the pair number, so in
        // english() apple gets 0 and pear gets 4. An odd count leaves the last word without an
        // article and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < rows.length; i += 2) {
            db.execSQL("INSERT INTO articles VALUES (?, ?, ?)", new Object[] {i / 2, rows[i], rows[i + 1]});
        }
        db.close();
        return file;
    }

    public static void insert(File base, String sql, Object... values) {
        // Opened without the create flag, so the base must already exist, as a file from create
        // does.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(base.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, values);
        db.close();
    }

    /** The usual test base: English words with DSL articles, an abbreviation and two media. */
    public static File english() {
        File base = create(workFolder(), "english", "English Test", "DSL",
                "apple", "[m1][b]apple[/b] [p]n[/p] a fruit, see [ref]pear[/ref][/m]",
                "apply", "[m1]to put to use [s]apply.wav[/s][/m]",
                "banana", "[m1]a long fruit [s]banana.png[/s][/m]",
                "cherry", "[m1]a small red fruit[/m]",
                "pear", "[m1]a sweet fruit[/m]");
        // The [p]n[/p] in apple's article refers to this abbreviation, and ArticleScreenTest
        // expects it to resolve to noun.
        insert(base, "INSERT INTO abbreviations VALUES ('n', 'noun')");
        // These four bytes make apply.wav 4 bytes long, which ArticleScreenTest checks once the
        // audio link has been followed.
        insert(base, "INSERT INTO media VALUES ('apply.wav', ?)", (Object) new byte[] {'R', 'I', 'F', 'F'});
        insert(base, "INSERT INTO media VALUES ('banana.png', ?)", (Object) new byte[] {1, 2, 3});
        return base;
    }

    /** Joins the component again, as the application's start does. */
    public static MultiBase restart() throws Exception {
        // The map holds only the context, and the MultiBase that configure returns is how the
        // tests reach the store.
        return DictanComponent.getInstance().configure(
                Collections.<MultiBase.Key, Object> singletonMap(MultiBase.Key.CONTEXT, RuntimeEnvironment.getApplication()));
    }
}

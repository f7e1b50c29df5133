/*
 * Finds base files on disk and opens a DatabaseReader for one, handing each reader the shared
 * connector, collator factory and formatter. The formatter arrives after construction, through
 * MultiBaseBuilder.register. A reader keeps the formatter it was given when it was made.
 */
package info.garnolin.dictionary.core;

import info.garnolin.dictan.collation.DictanCollatorFactory;
import info.garnolin.dictionary.commons.db.DatabaseConnector;
import info.garnolin.dictionary.commons.format.DefaultFormatter;
import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.base.reader.DictionaryException;
import info.garnolin.dictionary.service.BaseFactory;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes readers of the SQLite base files, which end with ".fdl".
 */
public class DatabaseModule implements BaseFactory {
    private static final String EXTENSION = "fdl";

    private final DatabaseConnector connector;
    private final DictanCollatorFactory collatorFactory;
    /**
     * Null until setFormatter runs; each reader made before then gets null.
     */
    private DefaultFormatter formatter;

    public DatabaseModule(DatabaseConnector connector, DictanCollatorFactory collatorFactory) {
        this.connector = connector;
        this.collatorFactory = collatorFactory;
    }

    public void setFormatter(DefaultFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * The absolute paths of the base files in the folder, and in its sub-folders when recursive,
     * sorted.
     */
    @Override
    public List<String> findBases(String folder, boolean recursive) {
        final List<String> bases = new ArrayList<String>();
        // The recursive flag decides only whether this level's folders pass the filter. A missing
        // folder or a non-folder makes listFiles return null, which gives an empty list.
        final File[] files = new File(folder).listFiles(getFileFilter(recursive));
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Sub-folders are always searched with folders accepted, so the search goes to
                    // every depth once recursive is true.
                    bases.addAll(findBases(file.getAbsolutePath(), true));
                } else {
                    bases.add(file.getAbsolutePath());
                }
            }
        }
        // Sorting here orders the merged list, so a path under /b found before one under /a still
        // ends up after it.
        Collections.sort(bases);
        return bases;
    }

    @Override
    public Dictionary createBaseReader(String baseId) throws DictionaryException {
        // The id is the file path; a missing path, or one that names a folder, fails before any
        // connection is tried.
        if (!new File(baseId).isFile()) {
            throw new DictionaryException("Base file is not found: " + baseId);
        }
        return new DatabaseReader(new File(baseId).getAbsolutePath(), connector, collatorFactory, formatter);
    }

    @Override
    public String[] getFileExtensions(boolean withDot) {
        return new String[] {withDot ? "." + EXTENSION : EXTENSION};
    }

    @Override
    public FileFilter getFileFilter(final boolean withFolders) {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The name test ignores letter case, so "Words.FDL" passes; folders pass only when
                // withFolders is true.
                return file.isDirectory() ? withFolders
                        : file.getName().toLowerCase().endsWith("." + EXTENSION);
            }
        };
    }
}

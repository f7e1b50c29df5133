/*
 * Finds base files in a folder, optionally walking its subfolders, and opens a Dictionary reader
 * for one of them by id. The extension and filter methods let callers recognise base files the
 * same way.
 */
package info.garnolin.dictionary.service;

import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.base.reader.DictionaryException;

import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

/**
 * Finds base files and makes a reader for each.
 */
public interface BaseFactory {
    List<String> findBases(String folder, boolean recursive) throws IOException;

    Dictionary createBaseReader(String baseId) throws DictionaryException;

    String[] getFileExtensions(boolean withDot);

    FileFilter getFileFilter(boolean withFolders);
}

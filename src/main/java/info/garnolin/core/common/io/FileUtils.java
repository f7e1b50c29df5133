/*
 * File-system helpers for listing folders, making and checking work folders, and copying files.
 * Listing sorts the entries by name, ignoring case, and then puts folders before files. The folder
 * helpers treat an existing folder as success and call mkdirs only when the folder is missing.
 */
package info.garnolin.core.common.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileUtils {
    /**
     * Compares names ignoring case, so "b.txt" sorts after "Alpha.txt".
     */
    private static final Comparator<File> BY_NAME = new Comparator<File>() {
        @Override
        public int compare(File one, File other) {
            return one.getName().compareToIgnoreCase(other.getName());
        }
    };

    /**
     * The absolute paths of the folder's entries that the filter accepts, folders first, each
     * group by name; null when the folder can't be listed.
     */
    public static List<String> listFiles(File folder, FileFilter filter) throws IOException {
        final File[] files = folder.listFiles(filter);
        // File.listFiles returns null when the path is not a folder or cannot be read.
        if (files == null) {
            return null;
        }
        // Sorting before splitting keeps each group in name order, because entries join their
        // group in sorted order. For entries zeta (folder), Alpha.txt and beta (folder), the
        // result is beta, zeta, Alpha.txt.
        sort(files);
        final List<String> folders = new ArrayList<String>();
        final List<String> others = new ArrayList<String>();
        for (File file : files) {
            (file.isDirectory() ? folders : others).add(file.getAbsolutePath());
        }
        // The folders list becomes the result, with the files appended after it.
        folders.addAll(others);
        return folders;
    }

    public static File[] sort(File[] files) {
        // Sorts the given array in place and returns that same array.
        Arrays.sort(files, BY_NAME);
        return files;
    }

    /**
     * True when the folder exists or has been made.
     */
    public static boolean createDirectory(File folder) {
        // mkdirs returns false for a folder that already exists, so isDirectory is checked first.
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * The folder of the path, made when asked, or the named file in it.
     */
    public static File createPath(String path, String fileName, boolean createDirectories) {
        final File folder = new File(path);
        if (createDirectories) {
            // Whether the folder could be made is not checked here.
            createDirectory(folder);
        }
        return fileName != null ? new File(folder, fileName) : folder;
    }

    /**
     * The nearest folder above the file that exists, or null.
     */
    public static File existingParent(File file) {
        // The absolute form is taken so that a relative name such as "a.txt" still has parents to
        // climb. The loop stops at the first existing folder, or gives null once it passes the
        // root.
        File parent = file.getAbsoluteFile().getParentFile();
        while (parent != null && !parent.exists()) {
            parent = parent.getParentFile();
        }
        return parent;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when the folder, or below it when recursive, holds no file with one of the extensions.
     */
    public static boolean hasNoFiles(String folder, String[] extensions, boolean recursive) {
        // A null folder, or one that cannot be listed, counts as having no files.
        final File[] files = folder != null ? new File(folder).listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (recursive && !hasNoFiles(file.getAbsolutePath(), extensions, true)) {
                        return false;
                    }
                } else {
                    for (String extension : extensions) {
                        // Only the file name is lowercased, so extensions must be given in
                        // lowercase: ".dsl" matches "Base.DSL". An empty extensions array never
                        // matches, so only subfolders can make the result false.
                        if (file.getName().toLowerCase().endsWith(extension)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Makes the work folder and the last used one when asked; true when both are readable
     * folders.
     */
    public static boolean checkWorkDirectory(String lastWorkDirectory, String workDirectory, boolean create) {
        final File last = new File(lastWorkDirectory);
        final File work = new File(workDirectory);
        if (create) {
            // Both folders are made before the checks, so the result reflects their state after
            // creation.
            createDirectory(work);
            createDirectory(last);
        }
        return work.isDirectory() && work.canRead() && last.isDirectory() && last.canRead();
    }

    /**
     * Copies the file's bytes, appending to the target or replacing it.
     */
    public static void copy(File from, File to, boolean append) throws IOException {
        final InputStream in = new FileInputStream(from);
        try {
            // The output is opened inside the first try, so the input is closed even if the target
            // cannot be opened. With append false, the target is truncated first.
            final OutputStream out = new FileOutputStream(to, append);
            try {
                final byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the file, and each pass writes only the bytes
                // actually read.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

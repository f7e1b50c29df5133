/*
 * Reports whether every APK expansion file listed in the table is present with its expected size.
 * It uses the downloader Helpers to build each file name and check it. The table holds one main
 * file, and the loop returns false at the first file that is missing.
 */
package info.garnolin.dictan.controllers.downloader;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

public class ExpansionChecker {
    private static class ExpansionFile {
        public final boolean isMain;
        public final int version;
        public final long fileSize;

        ExpansionFile(boolean isMain, int version, long fileSize) {
            this.isMain = isMain;
            this.version = version;
            this.fileSize = fileSize;
        }
    }

    private static final ExpansionFile[] expansionFiles = {new ExpansionFile(true, 506, 16576512L)};

    public static boolean checkExpansionFiles(Context context) {
        for (ExpansionFile xf : expansionFiles) {
            String path = Helpers.getExpansionAPKFileName(context, xf.isMain, xf.version);
            // The final false asks the library not to delete a file whose size does not match.
            if (!Helpers.doesFileExist(context, path, xf.fileSize, false)) return false;
        }
        return true;
    }
}

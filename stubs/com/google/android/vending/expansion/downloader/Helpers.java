// Stand-in for the store's expansion-file downloader library
// (com.google.android.vending.expansion.downloader.Helpers): names and checks the app's
// expansion files in its OBB folder.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public final class Helpers {

    private Helpers() {
    }

    /**
     * For example "main.506.info.garnolin.dictan.obb".
     */
    public static String getExpansionAPKFileName(Context context, boolean isMain, int versionCode) {
        return (isMain ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
    }

    /**
     * Full path of the file in the app's OBB folder.
     */
    public static String generateSaveFileName(Context context, String fileName) {
        return new File(context.getObbDir(), fileName).getPath();
    }

    /**
     * True when the file is in the app's OBB folder with exactly the given size; a file of
     * another size is deleted when asked.
     */
    public static boolean doesFileExist(Context context, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(context, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }
}

// Stand-in for the store's expansion-file downloader library
// (com.google.android.vending.expansion.downloader.DownloaderClientMarshaller): this build
// never downloads from the store, so no download is ever required.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class DownloaderClientMarshaller {

    /** The answer that no download is required */
    public static final int NO_DOWNLOAD_REQUIRED = 0;

    private DownloaderClientMarshaller() {
    }

    /**
     * Starts nothing and answers that no download is required.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        // Always 0 here; the library checks the expansion files and may start the download
        // service.
        return NO_DOWNLOAD_REQUIRED;
    }
}

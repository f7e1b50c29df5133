// Stand-in for the store's expansion-file downloader library
// (com.google.android.vending.expansion.downloader.impl.DownloaderService): the base of the
// app's download service. This build downloads nothing and never starts the service.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null here, unlike the library, which returns its messenger's binder.
        return null;
    }
}

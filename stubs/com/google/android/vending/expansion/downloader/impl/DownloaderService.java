// Stand-in for the store's expansion-file downloader library
// (com.google.android.vending.expansion.downloader.impl.DownloaderService): the base of the
// app's download service. This build downloads nothing, so the service stops at once.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    /** The store's licence key of the app */
    public abstract String getPublicKey();

    /** Salt of the app's licence check */
    public abstract byte[] getSALT();

    /** Class name of the receiver that restarts the download */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

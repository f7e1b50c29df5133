/*
 * A broadcast receiver that, for each intent it gets, asks the expansion downloader library to
 * start DictanDownloaderService if a download is still required.
 */
package info.garnolin.dictan.controllers.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictanAlarmReceiver extends BroadcastReceiver {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, DictanDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            logger.debug("Error", e);
        }
    }
}

package info.garnolin.dictan.controllers.downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The store's download service for the expansion file. It has no key.
 */
public class DictanDownloaderService extends DownloaderService {
    @Override
    public String getPublicKey() {
        return null;
    }

    @Override
    public byte[] getSALT() {
        return new byte[0];
    }

    @Override
    public String getAlarmReceiverClassName() {
        return DictanAlarmReceiver.class.getName();
    }
}

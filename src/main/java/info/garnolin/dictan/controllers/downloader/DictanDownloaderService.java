package info.garnolin.dictan.controllers.downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The store's download service for the expansion file.
 */
public class DictanDownloaderService extends DownloaderService {
}

/*
 * A background thread that fully loads one dictionary and reports the outcome as a Message to a
 * Handler, so the handler's thread learns of success or failure through its queue.
 * ActivityHelper.openBase starts it only after the base has been made current.
 */
package info.garnolin.dictan.loader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.base.reader.DictionaryException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoaderThread extends Thread {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private Dictionary dictionary;
    private Handler handler;

    public LoaderThread(Dictionary dictionary, Handler handler) {
        this.dictionary = dictionary;
        this.handler = handler;

        // Set in the constructor, before start, so the load runs at the highest Java thread
        // priority.
        this.setPriority(Thread.MAX_PRIORITY);
    }

    /**
     * The error bundle is attached only when both a key and an exception are given, so success
     * messages carry no data.
     */
    private Message createMessage(int what, String errorKey, Exception e) {
        Message m = new Message();
        m.what = what;
        if (errorKey != null && e != null) {
            Bundle bundle = new Bundle();
            String errorStr = e.toString();
            // Dictionary errors are shown as the simple class name, a colon and the localized
            // message. Any other exception uses its toString.
            if (e instanceof DictionaryException) {
                errorStr = e.getClass().getSimpleName() + ": " + e.getLocalizedMessage();
            }
            bundle.putString(errorKey, errorStr);
            m.setData(bundle);
        }

        return m;
    }

    @Override
    public void run() {
        Message m;

        // message code 1 reports success, -1 reports a failure
        try {
            dictionary.load();

            m = createMessage(1, null, null);
        } catch (Exception e) {
            logger.debug("Error", e);
            m = createMessage(-1, "dictFilePathError", e);
        }

        logger.info("Loading Thread | {}", handler.obtainMessage());
        // The handler receives exactly one message per run, carrying either 1 or -1 in what.
        handler.sendMessage(m);
    }
}

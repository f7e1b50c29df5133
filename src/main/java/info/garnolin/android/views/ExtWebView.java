/*
 * A WebView with JavaScript on, whose action modes all pass through an ActionModeFactory built at
 * construction. A callback the factory recognises as its search callback goes through unchanged;
 * any other callback is swapped for the factory's menu callback. startSearchMode starts such a
 * search mode and keeps it so finishSearchMode can end it later.
 */
package info.garnolin.android.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import info.garnolin.android.views.webmenu.ActionModeFactory;
import info.garnolin.dictan.ui.ActivityHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtWebView extends WebView
{
    private final Logger log = LoggerFactory.getLogger(getClass());
    protected ActionMode searchActionMode;
    protected ActionModeFactory actionModeFactory;
    /**
     * Last client given to setWebViewClient, kept because getWebViewClient returns this field;
     * null until one is set.
     */
    protected WebViewClient webViewClient;

    public ExtWebView(Context context)
    {
        super(context);
        initialize();
    }

    public ExtWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    public ExtWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }

    public ExtWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    protected void initialize()
    {
        // Every constructor runs this, so the factory exists before any action mode can start; the
        // cast requires the view's context to be an Activity.
        getSettings().setJavaScriptEnabled(true);

        ActivityHelper helper = ActivityHelper.from((Activity) getContext());
        actionModeFactory = new ActionModeFactory(this, helper);
    }

    /**
     * Optionally finishes the search action mode and frees the reference.
     */
    public void finishSearchMode(boolean shouldFinishActionMode)
    {
        if (searchActionMode != null)
        {
            if (shouldFinishActionMode)
                searchActionMode.finish();

            // The reference is dropped in both cases, so a later call does nothing until
            // startSearchMode runs again.
            searchActionMode = null;
        }
    }

    public ActionMode startSearchMode()
    {
        log.info("Starting custom search mode");
        // Goes through the one-argument startActionMode below, which lets the search callback
        // pass; whatever it returns, null included, is stored.
        searchActionMode = startActionMode(actionModeFactory.createSearchCallback());
        return searchActionMode;
    }

    @Override
    public WebViewClient getWebViewClient()
    {
        return webViewClient;
    }

    public void setLongClickAction(int mode)
    {
        actionModeFactory.setMode(mode);
    }

    @Override
    public void setWebViewClient(WebViewClient client)
    {
        super.setWebViewClient(client);
        webViewClient = client;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback)
    {
        log.info("startActionMode with callback is called");

        if (!actionModeFactory.isSearchCallback(callback))
            callback = actionModeFactory.createMenuCallback();

        return super.startActionMode(callback);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type)
    {
        log.info("startActionMode with callback and type is called");
        ViewParent parent = getParent();

        // With no parent there is nothing to start the mode for this view, so null is returned.
        if (parent == null)
            return null;

        if (!actionModeFactory.isSearchCallback(callback))
            callback = actionModeFactory.createMenuCallback();

        // This typed variant hands the callback straight to the parent instead of calling the
        // superclass.
        return parent.startActionModeForChild(this, callback);
    }

}

/*
 * Builds the action-mode callbacks for an ExtWebView: a find-in-page search bar, or a
 * text-selection menu. The selection menu takes the mode last set, so setMode has to come before
 * createMenuCallback.
 */
package info.garnolin.android.views.webmenu;

import android.view.ActionMode;

import info.garnolin.android.views.ExtWebView;
import info.garnolin.dictan.ui.ActivityHelper;

public class ActionModeFactory {

	private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ActionModeFactory.class);

	private final ExtWebView webView;
    private final ActivityHelper helper;
	// Mode passed to the created menu callback
	private int mode = 0;



	public ActionModeFactory(ExtWebView webView, ActivityHelper helper) {
		this.webView = webView;
        this.helper = helper;
	}

	public ActionMode.Callback createSearchCallback() {
		return new WebSearchCallback(webView);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isSearchCallback(ActionMode.Callback callback) {
		return (callback instanceof WebSearchCallback);
	}

	/**
	 * The current mode is copied into the new callback, so later setMode calls do not change menus
	 * already created.
	 */
	public ActionMode.Callback createMenuCallback() {
		log.debug("Creating custom menu callback");
		return new ExtendedMenuCallback(mode, webView, helper);
	}
}

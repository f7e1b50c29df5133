/*
 * Reports request errors and text results to the user in dialogs shown on the stored context; both
 * methods always return null.
 */
package info.garnolin.dictan.controllers;

import android.content.Context;

import info.garnolin.dictan.ui.Dialogs;
import info.garnolin.dictionary.core.ResultHandler;
import info.garnolin.dictionary.request.url.ActionType;
import info.garnolin.dictionary.request.url.RequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorHandler implements ResultHandler {
	
	protected final Logger log = LoggerFactory.getLogger(getClass().getSimpleName());
	
	private Context context;
	
	public ErrorHandler(Context context) {
		this.context = context;
	}
	
	private void showMessage(String text) {
		Dialogs.show(context, text);
	}	
	
	@Override
	public Object handleError(RequestException e) {
		// Every error is logged at trace level, including image errors, which then return without
		// a dialog.
		log.trace("Recognized Error", e);
		
		// Image errors are not shown to the user
		if (e.getType() == ActionType.IMAGE_INTERNAL || e.getType() == ActionType.IMAGE_EXTERNAL) {
			return null;
		}
		
		// Display a message
		showMessage(e.getErrorMessage());
		
		return null;
	}
	
	@Override
	public Object handleResult(String text) {
		// Null text is ignored, so no empty dialog appears.
		if (null != text) {
			showMessage(text);
		}
		return null;
	}
	
}

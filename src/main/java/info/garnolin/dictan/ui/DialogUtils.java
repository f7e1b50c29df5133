/*
 * Static builders for the app's simple alert dialogs: text input, list choice, and an error or
 * info message. The input and choice dialogs are returned unshown, and each reports through an
 * ActionCallback with RESULT_OK. The error dialog is built and shown at once.
 */
package info.garnolin.dictan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import info.garnolin.android.system.InputTypeUtils;
import info.garnolin.core.events.callbacks.ActionCallback;

public class DialogUtils {
	/**
	 * The default OK action for the error dialog when the caller passes no listener; it cancels
	 * the dialog.
	 */
	private static class CancelClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
	
	public static AlertDialog createInputDialog(Context context,
													String title, String message, String initialText, 
													boolean suggestionsEnabled, ActionCallback<String> listener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);
        
        if(message != null) {
        	alert.setMessage(message);
        }
        
        final EditText input = new EditText(context);
        alert.setView(input);
        // Suggestions on the field are turned on or off through InputTypeUtils according to
        // suggestionsEnabled.
        InputTypeUtils.setSuggestionsInputType(input, suggestionsEnabled);

        if(initialText != null)
        	input.append(initialText);

        // Only an OK button is added, and it passes RESULT_OK with the field's text at the moment
        // of the click.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			  Editable value = input.getText();
			  
			  listener.onAction(Activity.RESULT_OK, value.toString());
			}
        });

        return alert.create();
	} 
	public static AlertDialog createChoiceDialog(Context context,
													String title, CharSequence []argItems,
													ActionCallback<Integer> listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        
        builder.setItems(argItems, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        // which is the zero-based index of the tapped item in argItems.
		        listener.onAction(Activity.RESULT_OK, which);
		    }
		});
        
        return builder.create();
	}

	public static void showErrorDialog(Context context, String title, String message, Throwable error, boolean iconError, DialogInterface.OnClickListener listener) {
		// A null message becomes empty. Otherwise it is trimmed and one space is added before the
		// error text.
		if(message == null) {
			message = "";
		} else { // prepare message
			message = message.trim() + " ";
		}
		
		String errorStr = "";
		if(error != null) {
			// The error text is toString followed by each stack frame prefixed with "at ", with a
			// blank line after each part.
			errorStr = error.toString() + "\n\n";
			StackTraceElement []stackTrace = error.getStackTrace();
			for(StackTraceElement se : stackTrace) {
				errorStr += "at " + se + "\n\n";
			}
		}
		
    	AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
    	
    	if(title != null)
    		errorDialog.setTitle(title);
    	// iconError chooses the alert icon; otherwise the info-details icon is used.
    	errorDialog.setIcon(iconError ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_menu_info_details);
    	errorDialog.setMessage(message + errorStr);
    	
    	if(listener == null) {
    		errorDialog.setPositiveButton("OK", new CancelClickListener());
    	} else {
    		errorDialog.setPositiveButton("OK", listener);
    	}
    	
    	errorDialog.show();
	}
}

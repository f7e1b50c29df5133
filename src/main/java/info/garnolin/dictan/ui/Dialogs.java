/*
 * Shows messages to the user: a dialog when the context is an activity, a toast otherwise, and
 * errors through DialogUtils.
 */
package info.garnolin.dictan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Messages to the user. A dialog needs an activity, so show() falls back to a toast elsewhere.
 */
public class Dialogs {
    public static void show(Context context, String message) {
        // An AlertDialog needs an activity's window, so other contexts, such as services, get a
        // long toast instead.
        if (context instanceof Activity) {
            new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
        } else {
            showMessage(context, message);
        }
    }

    public static void showMessage(Context context, String message) {
        // A long toast; showNotification uses the short duration for brief notices.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showNotification(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, String message) {
        // Only the context and the message are given; the other arguments are null, apart from the
        // single true.
        DialogUtils.showErrorDialog(context, null, message, null, true, null);
    }
}

/*
 * A base activity that creates the screen's helper in onCreate, after the platform's own setup.
 */
package info.garnolin.dictan.activities;

import android.app.Activity;
import android.os.Bundle;

import info.garnolin.dictan.ui.ActivityHelper;

/**
 * Base of the app's screens: settings is the screen's helper from onCreate on.
 */
public abstract class AbstractBaseActivity extends Activity {
    protected ActivityHelper settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so subclasses may use settings only after they have called
        // super.onCreate themselves.
        settings = ActivityHelper.from(this);
    }
}

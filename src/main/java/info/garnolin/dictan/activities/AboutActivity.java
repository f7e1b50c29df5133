/*
 * Shows a single text view with the app's label and version name, built in code rather than from a
 * layout.
 */
package info.garnolin.dictan.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AbstractBaseActivity {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the base class has set up its helper before the view is
        // built.
        super.onCreate(savedInstanceState);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.debug("Error", e);
            // If the package cannot be found, the version is left empty, so only the label and a
            // trailing space show.
            version = "";
        }
        final TextView text = new TextView(this);
        text.setText(getApplicationInfo().loadLabel(getPackageManager()) + " " + version);
        setContentView(text);
    }
}

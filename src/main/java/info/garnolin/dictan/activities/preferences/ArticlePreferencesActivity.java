/*
 * Articles preference screen: loads preferences_article in onCreate after the base setup and
 * titles itself with the decorated app name plus the articles bar title.
 */
package info.garnolin.dictan.activities.preferences;

import android.os.Bundle;

import info.garnolin.dictan.R;

public class ArticlePreferencesActivity extends AbstractPreferencesActivity {
	@Override
	protected String getScreenTitle() {
		return decorateTitle("Dictan") + " - " + getString(R.string.pref_articles_bar_title);
	}

	@SuppressWarnings({"deprecation"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded after super.onCreate so the base onResume finds these preferences on the screen.
        addPreferencesFromResource(R.xml.preferences_article);
    }

	@Override
	protected void onResume() {
		super.onResume();
		logger.debug("onResume is called");
	}
}

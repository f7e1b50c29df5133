/*
 * Base activity that supplies the shared options menu and the settings object its subclasses use.
 * onCreate fills settings. onCreateOptionsMenu inflates the menu and, on action-bar devices,
 * places each item according to a user flag. onOptionsItemSelected starts the matching screen
 * without animation. onResume invalidates the menu so those flags are read again after returning
 * from another screen.
 */
package info.garnolin.dictan.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.core.common.io.FileUtils;
import info.garnolin.android.system.ExternalStorage;
import info.garnolin.dictan.R;
import info.garnolin.dictan.activities.preferences.RootPreferencesActivity;
import info.garnolin.dictan.ui.ActivityHelper;
import info.garnolin.dictan.ui.DialogUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseMenuActivity
		extends AbstractBaseActivity {
	/**
	 * getClass() makes log lines carry the name of the concrete subclass.
	 */
	private final Logger log = LoggerFactory.getLogger(getClass());

	protected void setupMenuItems(Menu menu) {
		// Placement in the action bar applies only from Honeycomb on; older devices keep the
		// default menu.
		if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			this.log.debug("Setting menu options");

			setMenuItemAction(menu, R.id.select_dictionary_item, ConfigKeys.BUTTONS_BASES);

			setMenuItemAction(menu, R.id.select_word_item, ConfigKeys.BUTTONS_WORDS);

			setMenuItemAction(menu, R.id.settings_item, ConfigKeys.BUTTONS_SETTINGS);

			setMenuItemAction(menu, R.id.about_item, ConfigKeys.BUTTONS_ABOUT);
		}
	}

	protected void setMenuItemAction(Menu menu, int id, ConfigKeys key) {
		// The item shows in the action bar always, or stays in the overflow, depending on the
		// user's flag.
		menu.findItem(id).setShowAsAction(this.settings.isFlagSet(key) ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
	}

	public void openDictionarySelection() {
		// noBaseFiles is true when the directory holds no dictionary files.
		boolean noBaseFiles = FileUtils.hasNoFiles(this.settings.getPathSetting(ConfigKeys.FS_DIR_WORK_LAST), this.settings
				.getBaseLoader().getFileExtensions(true), true);

		// Fall back to the work directory when the last used one has no dictionary files
		if (noBaseFiles) {
			String originalWorkPath = this.settings.getPathSetting(ConfigKeys.FS_DIR_WORK);

			noBaseFiles = FileUtils.hasNoFiles(originalWorkPath, this.settings
					.getBaseLoader().getFileExtensions(true), true);

			if (!noBaseFiles) {
				// The work directory is saved as the last used one, so the next check starts
				// there.
				this.settings.setSetting(ConfigKeys.FS_DIR_WORK_LAST, originalWorkPath);
			}
		}

		// Still true only when both directories lack dictionary files; the message names the work
		// directory.
		if (noBaseFiles) {
			DialogUtils.showErrorDialog(this, null, getString(R.string.info_warn_dict_no_dictionary_files,
					this.settings.getPathSetting(ConfigKeys.FS_DIR_WORK)), null, false, null);
		}
		else {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setClass(this, SelectBaseActivity.class);

			// No animation, matching the unanimated back transition.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subclasses that use settings in their own onCreate must call super.onCreate first, as
		// ArticleWebActivity does.
		this.settings = ActivityHelper.from(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.main_menu, menu);

		setupMenuItems(menu);

		this.log.debug("Options Menu Created");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.select_dictionary_item:
			// This case starts its screen itself or shows an error, so intent stays null and the
			// call falls through to the superclass.
			openDictionarySelection();

			intent = null;

			break;
		case R.id.select_word_item:
			intent = new Intent(Intent.ACTION_VIEW);

			intent.setClass(this, SelectWordActivity.class);

			// Word selection is not kept in the back stack once left.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			break;
		case R.id.settings_item:
			intent = new Intent(Intent.ACTION_VIEW);

			intent.setClass(this, RootPreferencesActivity.class);

			break;
		case R.id.about_item:
			intent = new Intent(Intent.ACTION_VIEW);

			intent.setClass(this, AboutActivity.class);

			break;
		default:
			intent = null;
		}

		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			startActivity(intent);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			// Makes onCreateOptionsMenu run again, so flag changes made elsewhere move items into
			// or out of the action bar.
			invalidateOptionsMenu();
		}
	}
}

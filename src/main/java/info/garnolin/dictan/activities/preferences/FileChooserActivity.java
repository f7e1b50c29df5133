/*
 * Folder browser that writes a chosen directory path into a shared preference. onCreate reads the
 * preference key and the root, current and default paths from intent extras, fills in missing
 * paths, and shows the current folder, creating it if needed. showFolder is the only place that
 * lists a folder and updates currentPath; item clicks, typed paths and the default button all go
 * through it. Select commits currentPath under the key and finishes, while Cancel finishes without
 * storing.
 */
package info.garnolin.dictan.activities.preferences;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.core.ResultHandler;
import info.garnolin.core.common.io.FileUtils;
import info.garnolin.core.events.callbacks.ActionCallback;
import info.garnolin.android.font.Font;
import info.garnolin.android.views.FileListItemTextView;
import info.garnolin.android.views.StyledListView;
import info.garnolin.android.views.adapter.StyledArrayAdapter;
import info.garnolin.android.views.style.StyleParameters;
import info.garnolin.dictan.R;
import info.garnolin.dictan.activities.AbstractBaseActivity;
import info.garnolin.dictan.controllers.DictanApplication;
import info.garnolin.dictan.ui.DialogUtils;
import info.garnolin.dictan.ui.Dialogs;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileChooserActivity extends AbstractBaseActivity {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private SharedPreferences sharedPreferences = null;

	private String dialogTitle = null;
	/**
	 * Required extra; Select writes the chosen path under this key.
	 */
	private String preferenceKey = null;
	/**
	 * The folder at which no ".." entry is offered.
	 */
	private String rootPath = null;
	private String defaultPath = null;
	/**
	 * Last folder that was listed successfully; only showFolder changes it, and Select stores it.
	 */
	private String currentPath = null;

	private LinearLayout mainLayout;
	private StyledListView fileList;
	private LinearLayout buttonsLayout;
	private TextView currentFolderText;
    private ImageButton enterPathButton;
    private ImageButton defaultButton;
	private ImageButton cancelButton;
	private ImageButton selectButton;

	/**
	 * Reached through the application's component; used to report folders that cannot be listed.
	 */
	public ResultHandler getResultHandler() {
		return ((DictanApplication)getApplication()).
				getComponent().getResultHandler();
	}

	@Override
	public void onBackPressed() {
		logger.debug("Back is pressed, disabling animation");
		super.onBackPressed();
        // Called after super so the finishing transition is replaced with no animation.
        overridePendingTransition(0, 0);
	}

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

		setContentView(R.layout.filechooser);
		ActionBar ab = getActionBar();
		if(ab != null) ab.setDisplayHomeAsUpEnabled(true);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mainLayout = (LinearLayout)findViewById(R.id.filechooser_main_layout);
		fileList = (StyledListView)findViewById(R.id.filechooser_file_list);
		fileList.setOnItemClickListener(new FileItemClickListener());
		buttonsLayout = (LinearLayout)findViewById(R.id.filechooser_buttons_layout);
        currentFolderText = (TextView)findViewById(R.id.filechooser_current_folder_text);
        enterPathButton = (ImageButton)findViewById(R.id.filechooser_btn_enter_path);
        defaultButton = (ImageButton)findViewById(R.id.filechooser_btn_default);
        cancelButton = (ImageButton)findViewById(R.id.filechooser_btn_cancel);
        selectButton = (ImageButton)findViewById(R.id.filechooser_btn_select);
        ButtonClickListener bcl = new ButtonClickListener();
        enterPathButton.setOnClickListener(bcl);
        defaultButton.setOnClickListener(bcl);
        cancelButton.setOnClickListener(bcl);
        selectButton.setOnClickListener(bcl);

		Bundle extras = getIntent().getExtras();
		// The extras and the preference key are mandatory; without them creation fails with an
		// exception.
		if(extras == null) throw new IllegalArgumentException("Intent Extras must not be null");

		preferenceKey = extras.getString("preference.key");
		if(preferenceKey == null) throw new IllegalArgumentException("Preference key is not defined");

		rootPath = extras.getString("fc.path.root");
		currentPath = extras.getString("fc.path.current");
		defaultPath = extras.getString("fc.path.default");
		dialogTitle = extras.getString("dialog.title");

        // Fallback chain: root defaults to "/", and current and default default to root. For
        // example, with only "preference.key" supplied, all three paths become "/".
        if(rootPath == null) {
        	logger.info("Root path is not submitted, using global {}", "/");
        	rootPath = "/";
        }
        if(currentPath == null) {
        	logger.info("Initial current path is not submitted, using root path: {}", rootPath);
        	currentPath = rootPath;
        }
        if(defaultPath == null) {
        	logger.info("Initial default path is not submitted, using root path");
        	defaultPath = rootPath;
        }
        if(dialogTitle != null) setTitle(dialogTitle);

        // not existing paths must be created
        logger.info("Root Path, Current Path, Resolved Path: {}", rootPath, currentPath);
        // Passing true creates a missing starting folder, or falls back to its nearest existing
        // parent.
        showFolder(new File(currentPath), true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	protected void onResume() {
		logger.info("FileChooser | onResume");
		super.onResume();
		// Orientation and theme are re-applied on each resume, so changes made elsewhere show when
		// returning.
		settings.applyOrientation();
		settings.applyTheme();
        applyStyle();
	}

	private void applyStyle() {
        // Only LIGHT and DARK set layout colors; any other style keeps the layout colors as they
        // are but still gets the list style below.
        switch(settings.getColorStyle()) {
	       case LIGHT:
	           mainLayout.setBackgroundColor(Color.WHITE);
           	   buttonsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg_light));
           	   currentFolderText.setBackgroundColor(getResources().getColor(R.color.gray_light_1));
           	   currentFolderText.setTextColor(Color.BLACK);
	           fileList.setCacheColorHint(getResources().getColor(R.color.gray_light_2));
	           break;
	       case DARK:
	           mainLayout.setBackgroundColor(Color.BLACK);
           	   buttonsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg_black));
           	   currentFolderText.setBackgroundColor(getResources().getColor(R.color.black_light_bg));
           	   currentFolderText.setTextColor(getResources().getColor(R.color.gray_font));
	           fileList.setCacheColorHint(Color.BLACK);
	           break;
	       default:
	           break;
       }

   		Font font = settings.getDictionaryFont();
    	// The list uses the dictionary font's typeface and size with the current color style.
    	fileList.setStyleParameters(new StyleParameters(
    			settings.getColorStyle(), font.getTypeface(), font.getSize(), getResources().getColor(R.color.gray_font)));
        // Redraws the list items with the new style parameters.
        fileList.refreshHighlight();
	}

    private class FileItemClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	// Each row view carries its full path; the synthetic parent entry ends with "/..".
        	String filePath = ((FileListItemTextView)v).getFilePath();
        	boolean goUpEntry = filePath.endsWith("/..");
            File file = new File(filePath);
            logger.info("Clicked Folder: {}", filePath);
            // Clicks on anything that is neither a directory nor the parent entry are ignored.
            if(file.isDirectory() || goUpEntry) {
            	if(goUpEntry) {
            		// Dropping the three characters "/.." gives the folder being shown, and its
            		// parent is the target. For example, "/sdcard/dict/.." leads to "/sdcard".
            		// With no parent, file keeps the ".." path.
            		File parentFile = new File(filePath.substring(0, filePath.length() - 3)).getParentFile();
            		if(parentFile != null) file = parentFile;
            	}
				logger.info("Chosen Folder: {}", file);
                // false: folders chosen from the list are not created.
                showFolder(file, false);
            }
        }

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			return true;
		}
    }

    private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.filechooser_btn_enter_path:
					ActionCallback<String> callback = new ActionCallback<String>() {
						@Override
						public boolean onAction(int actionId, String enteredPath) {
							// A typed path is shown without creating it, so a missing path only
							// brings up the error dialog.
							showFolder(new File(enteredPath), false);
							return true;
						}
					};
					AlertDialog dialog = DialogUtils.createInputDialog(FileChooserActivity.this,
							getString(R.string.filechooser_btn_enter_path_dialog_text), null, currentPath, 
							settings.isFlagSet(ConfigKeys.SEARCH_SUGGESTIONS), callback);
			        // The soft keyboard is shown as soon as the dialog opens.
			        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					dialog.show();
					break;

				case R.id.filechooser_btn_default:
					FileUtils.createPath(defaultPath, null, true);
					// The default path is shown with creation enabled, so if it is still missing
					// the nearest existing parent is used.
					showFolder(new File(defaultPath), true);
					break;

				case R.id.filechooser_btn_select:
					// Stores currentPath, the last folder listed successfully, not a path that
					// failed to open.
					sharedPreferences.edit().putString(preferenceKey, currentPath).commit();
					// fall through to terminate current activity
				case R.id.filechooser_btn_cancel:
					finish();
					break;
			}
		}
    }

    /**
     * Keeps only directories, so the list never shows plain files; null gives false.
     */
    private static class FolderFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return file != null ? file.isDirectory() : false;
		}
    }

    /**
     * Returns the folder unchanged if it exists or is created. If creation fails, an error is
     * shown and the absolute path of the nearest existing ancestor is returned; if there is none,
     * the original folder is returned.
     */
    private String ensureFolderExists(String folder) {
    	File folderFile = new File(folder);
    	if(!folderFile.exists()) {
    		if(FileUtils.createDirectory(folderFile)) {
    			logger.info("Directory has been created: {}", folderFile);
    		} else {
    			logger.warn("Directory couldn't be created: {}", folderFile);
    			Dialogs.showError(this, getString(R.string.info_error_folder_doesnt_exist, folder));
    			folderFile = FileUtils.existingParent(folderFile);
    			if(folderFile != null) {
    				// use the first parent folder that exists
    				return folderFile.getAbsolutePath();
    			}
    		}
    	}
    	return folder;
    }

    private void showFolder(File file, boolean createIfMissing) {
    	if(createIfMissing) {
			String resolvedFolder = ensureFolderExists(file.getAbsolutePath());
			if(resolvedFolder != null) {
				logger.warn("Directory is resolved to: {}", resolvedFolder);
				file = new File(resolvedFolder);
			}
    	}
    	// When the folder still does not exist, the label goes back to the previous path, an error
    	// is shown, and nothing else changes.
    	if(!file.exists()) {
	    	currentFolderText.setText(currentPath);
	    	logger.warn("Directory doesn't exist: {}", file);
			Dialogs.showError(this, getString(R.string.info_error_folder_doesnt_exist, file));
			return;
    	}

        List<String> files = null;
        try {
        	FolderFilter folderFilter = new FolderFilter();
        	files = FileUtils.listFiles(file, folderFilter);
        } catch(IOException e) {
        	logger.debug("Error", e);
        }

        // A null listing (an IOException or a null result) is reported through the result handler,
        // and currentPath is left unchanged.
        if (files == null) {
        	String errorMessage = getString(R.string.info_error_fc_insufficient_rights_open_folder,
                    file.getAbsolutePath());
        	getResultHandler().handleResult(errorMessage);
            return;
        }
        currentPath = file.getAbsolutePath();
        // provide quick access to parent path
        if(!file.getAbsolutePath().equals(rootPath)) {
        	// The path is compared with rootPath as an exact string. For example, with rootPath
        	// "/" the entry is left out at "/" and added at "/sdcard".
        	files.add(0, file.getAbsolutePath() + "/..");
        }

        // A new adapter replaces the list contents on each successful listing.
        StyledArrayAdapter adapter = new StyledArrayAdapter(this, R.layout.list_item_file, files);
        fileList.setAdapter(adapter);
        currentFolderText.setText(currentPath);
    }
}

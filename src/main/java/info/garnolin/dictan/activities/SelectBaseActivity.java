/*
 * Lets the user pick a dictionary base either by browsing folders or from the list of recent
 * bases, each shown in its own tab. loadFolder fills the file tab with entries accepted by the
 * base loader's file filter and remembers the folder in settings, and updateTitle shows that
 * folder relative to the work folder. A click on a folder or on the parent entry reloads the list,
 * while a click on a file forwards its path to DictanActivity. The chosen tab is also saved, and
 * onResume reapplies theme and list styles from the settings each time the screen returns.
 */
package info.garnolin.dictan.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.core.common.io.FileUtils;
import info.garnolin.android.font.Font;
import info.garnolin.android.system.TabUtils;
import info.garnolin.android.views.FileListItemTextView;
import info.garnolin.android.views.StyledListView;
import info.garnolin.android.views.adapter.StyledArrayAdapter;
import info.garnolin.android.views.style.StyleParameters;
import info.garnolin.dictan.R;
import info.garnolin.dictan.ui.Dialogs;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectBaseActivity extends AbstractBaseActivity {

    private final Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    private LinearLayout mainLayout;
    protected TabHost tabHost = null;

    private StyledListView fileList;
    private StyledListView recentList;

    private String appTitle(String title) {
        return title;
    }

    /**
     * Does nothing for a null or missing folder. If the listing fails, a message is shown instead
     * and the list keeps its previous entries.
     */
    private void loadFolder(File folder) {

        if (folder == null || !folder.exists()) {
            logger.warn("Folder doesn't exist: {}", folder);
            return;
        }

        logger.info("Open Folder: {}", folder.getAbsolutePath());

        List<String> entries = null;
        try {
            entries = FileUtils.listFiles(folder, settings.getBaseLoader().getFileFilter(true));
        }

        catch (IOException ex) {
            logger.debug("Error", ex);
        }

        if (entries == null) {
            Dialogs.showMessage(SelectBaseActivity.this, getString(
                    R.string.info_error_folder_couldnt_open, folder.getAbsolutePath()));
            return;
        }

        final String dirWork = settings.getPathSetting(ConfigKeys.FS_DIR_WORK);

        // Add parent element
        if (!folder.getAbsolutePath().equals(dirWork)) {
            // Every folder except the work folder gets a leading parent entry, for example
            // /sdcard/dicts/en/.., so the list offers no step up from the work folder itself.
            entries.add(0, folder.getAbsolutePath() + "/..");
        }

        // Refresh data in the adapter
        final StyledArrayAdapter adapter =
                new StyledArrayAdapter(this, R.layout.list_item_file, entries);
        fileList.setAdapter(adapter);

        // Saved so that updateTitle and the next start of this screen use this folder.
        settings.setSetting(ConfigKeys.FS_DIR_WORK_LAST, folder.getAbsolutePath());

        updateTitle();
    }

    private void applyStyles() {

        // List of all folder
        final Font font = settings.getDictionaryFont();
        // Both lists get the same color style, typeface, size and gray text color, each through
        // its own StyleParameters object.
        final float textSize = font.getSize();
        final int textColor = getResources().getColor(R.color.gray_font);
        StyleParameters styleParams =
                new StyleParameters(settings.getColorStyle(), font.getTypeface(), textSize, textColor);
        fileList.setStyleParameters(styleParams);
        fileList.refreshHighlight();

        // List of all recent base
        styleParams =
                new StyleParameters(settings.getColorStyle(), font.getTypeface(), textSize, textColor);
        recentList.setStyleParameters(styleParams);
        recentList.refreshHighlight();

    }

    private void updateTitle() {
        String tabTitle = "";
        final String tabId = settings.getPathSetting(ConfigKeys.SELECT_BASE_LAST_TAB);
        // The folder suffix appears only on the file tab, and a null saved id counts as that tab.
        // For example, work folder /sdcard/dicts and last folder /sdcard/dicts/en/big give
        // "/en/big", then "en/big" once the leading slash is stripped, so the title ends with " -
        // en/big".
        if (tabId == null || tabId.equals("tab_bases_1")) {
            final String dirWork = settings.getPathSetting(ConfigKeys.FS_DIR_WORK);
            final String dirWorkLast = settings.getPathSetting(ConfigKeys.FS_DIR_WORK_LAST);
            if (!dirWork.equals(dirWorkLast)) {
                final String dirWorkRel = dirWorkLast.replace(dirWork, "");
                tabTitle = " - " + (dirWorkRel.startsWith("/") ? dirWorkRel.substring(1) : dirWorkRel);
            }
        }

        // Set title
        setTitle(appTitle("Dictan") + " - "
                + getString(R.string.act_select_dictionary_title) + tabTitle);
    }

    protected void applyTheme() {
        settings.applyTheme();

        // Only DARK and LIGHT change the backgrounds, and any other style leaves the layout and
        // tab widget as they are. This needs mainLayout and tabHost, which onCreate sets before
        // onResume calls this.
        switch (settings.getColorStyle()) {

        case DARK:
            mainLayout.setBackgroundColor(Color.BLACK);
            tabHost.getTabWidget().setBackgroundColor(Color.BLACK);
            break;

        case LIGHT:
            mainLayout.setBackgroundColor(Color.WHITE);
            @SuppressWarnings("deprecation")
            final
            Drawable filler = getResources().getDrawable(R.color.blue_light_2);
            tabHost.getTabWidget().setBackground(filler);
            break;

        default:
            break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logger.debug("Back is pressed, disabling animation");
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_dictionary);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        tabHost = (TabHost) findViewById(R.id.dictionary_list_tabhost);
        // A TabHost obtained through findViewById needs setup() before tabs can be added to it.
        tabHost.setup();

        final TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(R.drawable.divider_horizontal_dim_dark_compat);

        TabUtils.addTextTab(this, tabHost,
                "tab_bases_1",
                getString(R.string.act_select_dictionary_list_fs),
                R.id.select_dictionary_fs_tab);

        TabUtils.addTextTab(this, tabHost,
                "tab_bases_2",
                getString(R.string.act_select_dictionary_list_recent),
                R.id.select_dictionary_recent_tab);

        tabHost.setOnTabChangedListener(new TabChangeListener());

        // Restores the tab that TabChangeListener saved last time.
        final String tabId = settings.getPathSetting(ConfigKeys.SELECT_BASE_LAST_TAB);
        TabUtils.selectTab(tabHost, tabId);

        mainLayout = (LinearLayout) findViewById(R.id.act_dictionary_list_main_layout);

        final ItemClickListener itemClickListener = new ItemClickListener();

        // ListView for FS
        fileList = (StyledListView) findViewById(R.id.dictionary_list_fs);
        fileList.setOnItemClickListener(itemClickListener);

        // recent list
        recentList = (StyledListView) findViewById(R.id.dictionary_list_recent);
        recentList.setOnItemClickListener(itemClickListener);

        // The recent tab gets an adapter only when the stored list is non-null.
        List<String> recentFiles = settings.getRecentBases().getAll();

        if (recentFiles != null) {
            recentList.setAdapter(new StyledArrayAdapter(this, R.layout.list_item_file, recentFiles));
        }

        // Work folder
        final String dirWorkLast = settings.getPathSetting(ConfigKeys.FS_DIR_WORK_LAST);
        final File lastFolder = new File(dirWorkLast);
        // A failed creation is only logged. loadFolder then returns early if the folder does not
        // exist.
        if (!FileUtils.createDirectory(lastFolder)) {
            logger.warn("Work directory couldn't be created: {}", dirWorkLast);
        }
        loadFolder(lastFolder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Title, orientation, theme and styles are refreshed on every resume, so they follow the
        // current settings each time the screen returns.
        super.onResume();
        updateTitle();
        settings.applyOrientation();
        applyTheme();
        applyStyles();
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {

        /**
         * Used to support clicking of a list of folders and files.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The cast relies on both lists using R.layout.list_item_file, whose rows provide
            // getFilePath.
            final FileListItemTextView tv = (FileListItemTextView) view;
            final String filePath = tv.getFilePath();

            // Check a click is a parent-folder
            final boolean clickedParent = filePath.endsWith("/..");

            // File object
            final File file = new File(filePath);
            logger.info("Clicked Folder: {}", filePath);

            // A plain file that is not the parent entry is taken as the chosen base.
            if (!file.isDirectory() && !clickedParent) {
                logger.debug("The base is selected: {}", filePath);

                // The path is added to the intent that opened this activity under the
                // FS_DIR_WORK_LAST key. That same intent is then redirected to DictanActivity with
                // animation turned off.
                final Intent intent =
                        getIntent().putExtra(ConfigKeys.FS_DIR_WORK_LAST.getKey(), filePath);
                intent.setClass(SelectBaseActivity.this, DictanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

                overridePendingTransition(0, 0);

            }

            else {
                File chosenFolder = file;
                if (clickedParent) {
                    // The parent entry is resolved by cutting the three-character "/.." suffix and
                    // taking the parent. For example, /sdcard/dicts/en/.. gives /sdcard/dicts.
                    // When there is no parent, the clicked file is used as is.
                    chosenFolder = new File(filePath.substring(0, filePath.length() - 3)).getParentFile();
                    if (chosenFolder == null) {
                        chosenFolder = file;
                    }
                }

                logger.info("Chosen Folder: {}", chosenFolder);

                // Load folders contents
                loadFolder(chosenFolder);
            }
        }

        /**
         * On long click.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return true;
        }

    }

    private class TabChangeListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            // Persists the tab and refreshes the title, since the folder suffix in the title
            // depends on the current tab.
            settings.setSetting(ConfigKeys.SELECT_BASE_LAST_TAB, tabId);
            updateTitle();
        }

    }

}

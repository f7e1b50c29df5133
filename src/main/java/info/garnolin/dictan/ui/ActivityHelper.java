/*
 * A per-activity facade over the application component. It reads and writes config values,
 * resolves fonts, chooses theme stylesheets and bar colors, and opens dictionary bases. Fonts come
 * from two places: the assets listed in fontFiles and the .ttf or .ttc files in the configured
 * fonts folder. resolveFont matches the name stored in a setting against both. Opening a base
 * makes its reader current in the BaseManager before a LoaderThread loads it in the background.
 */
package info.garnolin.dictan.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.vending.expansion.downloader.Helpers;

import info.garnolin.android.font.Font;
import info.garnolin.android.font.FontRegistry;
import info.garnolin.android.system.ExternalStorage;
import info.garnolin.android.views.style.Theme;
import info.garnolin.dictan.R;
import info.garnolin.dictan.controllers.DictanApplication;
import info.garnolin.dictan.controllers.downloader.ExpansionChecker;
import info.garnolin.dictan.loader.LoaderThread;
import info.garnolin.dictionary.core.base.reader.Dictionary;
import info.garnolin.dictionary.core.base.reader.DictionaryException;
import info.garnolin.dictionary.common.model.FontSpec;
import info.garnolin.core.common.io.FileUtils;
import info.garnolin.dictionary.commons.util.TextUtils2;
import info.garnolin.dictionary.service.BaseFactory;
import info.garnolin.dictionary.core.BaseManager;
import info.garnolin.dictionary.core.BasePreferences;
import info.garnolin.dictionary.core.MultiBase;
import info.garnolin.dictionary.core.RecentList;
import info.garnolin.dictionary.core.WordStore;
import info.garnolin.dictionary.service.DictionaryService;
import info.garnolin.dictionary.settings.FontSettings;
import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.config.ConfigStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityHelper {
    private static final Logger logger = LoggerFactory.getLogger(ActivityHelper.class);

    /**
     * Bundled fonts keyed by display name with their asset paths. LinkedHashMap keeps the put
     * order, so they are registered in that order.
     */
    private static final Map<String, String> fontFiles = new LinkedHashMap<String, String>() {
        {
            put("Lucida Sans Unicode", "fonts/Lucida_Sans_Unicode.ttf");
            put("DejaVu Sans", "fonts/DejaVu_Sans.ttf");
        }
    };

    private final DictanApplication application;
    private final Activity activity;
    private final ConfigStore settings;

    /**
     * Private, so instances come only from from(). The activity's application must be a
     * DictanApplication, or the cast throws.
     */
    private ActivityHelper(Activity activity) {
        this.application = (DictanApplication) activity.getApplication();
        this.settings = this.application.getComponent().getConfig();
        this.activity = activity;
    }

    public static ActivityHelper from(Activity activity) {
        return new ActivityHelper(activity);
    }


    /**
     * Selects suitable font for current app settings
     */
    private Font resolveFont(ConfigKeys setting) {
        // available selection
        FontRegistry fontsRegistry = loadAvailableFonts();

        // find in settings
        Font settingsFont = fontFromSetting(setting);

        // search
        Font availableFont = fontsRegistry.getFont(settingsFont.getName());
        // A registry hit is copied before its size is set, so the registry entry itself is not
        // changed. For example, a setting naming DejaVu Sans at 14 returns the asset-backed DejaVu
        // Sans at size 14.
        if (availableFont != null) {
            // always use specified font-size
            availableFont = availableFont.copy();
            availableFont.setSize(settingsFont.getSize());
        } else {
            logger.warn("Font not found: {}", settingsFont);
            // With no match, the font built by fontFromSetting is returned, carrying only the name
            // and size from the setting.
            availableFont = settingsFont;
        }

        return availableFont;
    }

    public int getOrientation() {
        return settings.getInt(ConfigKeys.IFACE_ORIENTATION);
    }

    public String getStringSetting(ConfigKeys key, String def) {
        return settings.getString(key.getKey(), def);
    }

    public void setCurrentBase(Dictionary base) {
        this.application.getComponent().getBaseManager().setCurrentBase(base);
    }

    public void openBase(String fileName, Handler handler) throws DictionaryException {
        // Blank paths are rejected first. When a base is already current, the call returns without
        // opening another or starting a loader.
        if (TextUtils2.isBlank(fileName))
            throw new DictionaryException("Couldn't open dictionary base because its file path is blank");
        if (this.getCurrentBase() != null)
            return;

        logger.debug("Loading Base File: {}", fileName);

        Dictionary base;
        try {
            base = this.getBaseLoader().createBaseReader(fileName);
        } catch (DictionaryException e) {
            logger.debug("Error", e);
            throw e;
        } catch (Exception e) {
            logger.debug("Error", e);
            throw new DictionaryException("Couldn't open dictionary base: " + fileName + "; Error: " + e.toString());
        }

        // The base is made current before loading starts. getCurrentBase is therefore non-null
        // while LoaderThread is still running, and a second openBase returns early.
        setCurrentBase(base);

        // Create thread to load it fully
        LoaderThread loaderThread = new LoaderThread(base, handler);
        loaderThread.start();
    }

    public boolean isFlagSet(ConfigKeys key) {
        return settings.getBoolean(key);
    }

    public int getIntSetting(ConfigKeys key) {
        return settings.getInt(key);
    }

    public Font getDictionaryFont() {
        return resolveFont(ConfigKeys.DL_FONT);
    }

    public void setSetting(ConfigKeys key, String value) {
        settings.setValue(key, value);
    }

    public Font getWordListFont() {
        return resolveFont(ConfigKeys.WL_FONT);
    }

    public String getPathSetting(ConfigKeys key) {
        return settings.getValue(key);
    }

    public Font getArticleFont() {
        return resolveFont(ConfigKeys.ART_FONT);
    }

    public Font fontFromSetting(ConfigKeys setting) {
        // The stored value is parsed into a name and size, and the third constructor argument is
        // left null.
        FontSpec fontSpec = FontSettings.parse(settings.getValue(setting));
        return new Font(fontSpec.getName(), fontSpec.getSize(), null);
    }

    public FontRegistry loadAvailableFonts() {
        // fonts from classpath
        FontRegistry fontsRegistry = new FontRegistry();

        for (Map.Entry<String, String> e : fontFiles.entrySet()) {
            // Asset typefaces are created on every call. The -1 size is replaced by resolveFont
            // with the size from the setting.
            Typeface face = Typeface.createFromAsset(activity.getAssets(), e.getValue());
            Font font = new Font(e.getKey(), -1, face, e.getValue());
            fontsRegistry.addFont(font);
        }

        // get fonts from FS
        File fontsDir = new File(settings.getValue(ConfigKeys.FS_DIR_FONTS));
        // The folder is scanned only if it exists, is a directory and is readable; otherwise only
        // the bundled fonts are returned.
        if (fontsDir.exists() && fontsDir.isDirectory() && fontsDir.canRead()) {
            File[] fontFiles = fontsDir.listFiles(new FontFileFilter());
            if (fontFiles != null && FileUtils.sort(fontFiles) != null) {
                for (File fontFile : fontFiles) {
                    try {
                        // Cuts the last four characters, which the filter guarantees are .ttf or
                        // .ttc, so DejaVu_Sans_Mono.ttf registers as DejaVu_Sans_Mono. A failure
                        // on one file is logged and the remaining files are still added.
                        String fontName = fontFile.getName().substring(0, fontFile.getName().length() - 4);
                        Font font = new Font(fontName, -1, null, fontFile.getAbsolutePath());
                        fontsRegistry.addFont(font);
                    } catch (Exception e) {
                        logger.debug("Couldn't add font", e);
                    }
                }
            }
        }

        return fontsRegistry;
    }

    public MultiBase getCore() {
        return this.application.getComponent();
    }

    public WordStore getStore() { return this.application.getComponent().getStore(); }

    public Dictionary getCurrentBase() {
        return this.application.getComponent().getBaseManager().getCurrentBase();
    }

    public RecentList getRecentBases() {
        return getStore().getRecentBases();
    }

    public DictionaryService getSearchManager() {
        return this.application.getComponent().getDictionary();
    }

    /**
     * The last base if its file still exists, else the first base of the work folder, else the
     * demo base copied there; null when there is none.
     */
    public String findDictionaryFilePath() {
        String path = getPathSetting(ConfigKeys.FS_FILE_LAST);
        if (FileUtils.exists(path)) {
            return path;
        }
        try {
            // An exception from scanning the work folder is logged and treated the same as finding
            // no bases.
            List<String> bases = getBaseLoader().findBases(getPathSetting(ConfigKeys.FS_DIR_WORK), true);
            if (!bases.isEmpty()) {
                return bases.get(0);
            }
        } catch (Exception e) {
            logger.debug("Error", e);
        }
        return copyDemoBase();
    }

    public BaseManager getBaseManager() {
        return this.application.getComponent().getBaseManager();
    }

    public BasePreferences getBasePrefs() {
        return this.getCore().getBasePreferences();
    }

    public BaseFactory getBaseLoader() {
        return this.getCore().getBaseLoader();
    }

    public Theme getColorStyle() {
        return Theme.fromValue(this.settings.getInt(ConfigKeys.IFACE_COLOR_STYLE));
    }

    public String getArticleCssUrl() {
        // Color style values other than 0 and 1 leave the empty string, so no stylesheet URL is
        // produced.
        String cssUrl = "";
        switch (getColorStyle().getValue()) {
            case 0:
                cssUrl = "file:///android_asset/common_body_0.css";
                break;
            case 1:
                cssUrl = "file:///android_asset/common_body_1.css";
                break;
        }
        return cssUrl;
    }
    /**
     * Same choice as getArticleCssUrl but returns the bare asset name; value 1 gives
     * common_body_1.css, any other value an empty string.
     */
    public String getArticleCssName() {
        String cssUrl = "";
        switch (getColorStyle().getValue()) {
            case 0:
                cssUrl = "common_body_0.css";
                break;
            case 1:
                cssUrl = "common_body_1.css";
                break;
        }
        return cssUrl;
    }

    public void applyTheme() {
        // Only the LIGHT style recolors the action bar and status bar; every other style leaves
        // them as they are.
        switch (getColorStyle()) {
            case LIGHT:
                if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                final int actionBarColor = activity.getResources().getColor(R.color.blue_light_1);
                    final ActionBar actionBar = activity.getActionBar();
                    actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));
                // toggle the title display to refresh the action bar
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(true);
                }


                // the status bar color can be changed from API 21
                if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    Window window = activity.getWindow();

                    // let the window draw the system bar backgrounds
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                    // Setting the status bar color relies on the system-bar flag added just above.
                    int color = activity.getResources().getColor(R.color.blue_light_2);
                    window.setStatusBarColor(color);
                }

                break;
            default:
                break;
        }
    }

    public void applyOrientation() {
        // The stored integer is passed straight through as the requested orientation, so the
        // setting must hold one of the Android screen orientation constants.
        activity.setRequestedOrientation(settings.getInt(ConfigKeys.IFACE_ORIENTATION));
    }

    public String copyDemoBase() {
        try {
            // The demo base is taken only when the expansion check passes and the main file exists
            // at its save path. It is copied into the work folder under a fixed name, and then the
            // source is deleted. A later call therefore finds no source and returns null.
            if (ExpansionChecker.checkExpansionFiles(activity)) {
                String marketPath = getExpansionBasePath();
                if (FileUtils.exists(marketPath)) {
                    // copy to work dir
                    String dictPath = getPathSetting(ConfigKeys.FS_DIR_WORK) + File.separator + "Oxford_American_Dictionary_Light.fdl";
                    File demoFile = new File(marketPath);
                    FileUtils.copy(demoFile, new File(dictPath), false);
                    logger.info("Demo base is copied to '{}' from '{}'", dictPath, marketPath);

                    // delete
                    demoFile.delete();
                    logger.info("Demo base from market is deleted: {}", marketPath);
                    return dictPath;
                } else {
                    logger.info("Demo base was not found at market path: {}", marketPath);
                }
            } else {
                logger.info("Expansion files are not found");
            }
        } catch (Exception e) {
            logger.debug("Error", e);
        }

        return null;
    }
    
    public void deleteDownloadedBase() {
    	try {
            // Uses the same save path as copyDemoBase; a missing file is skipped and errors are
            // only logged.
            String marketPath = getExpansionBasePath();
    		
            if (FileUtils.exists(marketPath)) {
                // delete
	            new File(marketPath).delete();
            }
        } catch (Exception e) {
            logger.debug("Error", e);
        }
    }

    protected String getExpansionBasePath() {
        // Builds the main-file name with the same version constant that ExpansionChecker checks,
        // then resolves it to the downloader's save location.
        String expansionFileName = Helpers.getExpansionAPKFileName(activity, true, 506);
        return Helpers.generateSaveFileName(activity, expansionFileName);
    }

    private class FontFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            // Accepts regular files ending in .ttf or .ttc, ignoring case, so Font.TTF passes and
            // a folder named x.ttf does not.
            return file != null && file.isFile() && (file.getName().toLowerCase().endsWith(".ttf") || file.getName().toLowerCase().endsWith(".ttc"));
        }
    }
}

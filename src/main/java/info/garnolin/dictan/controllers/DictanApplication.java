package info.garnolin.dictan.controllers;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import info.garnolin.android.system.ExternalStorage;
import info.garnolin.dictan.ui.LocaleHelper;
import info.garnolin.dictionary.config.ConfigKeys;
import info.garnolin.dictionary.config.ConfigStore;
import info.garnolin.dictionary.core.MultiBase;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application subclass that builds the shared MultiBase in onCreate. Other classes reach it by
 * casting the application context to this type.
 */
public class DictanApplication extends Application {
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	private MultiBase component;
	
	/**
	 * Wraps the context so it uses the stored locale language. The boolean only chooses which log
	 * message is written.
	 */
	private Context applyLocale(Context context, ConfigStore settings, boolean application) {
		final String localeLanguage = settings.getValue(ConfigKeys.LOCALE_LANGUAGE);
        final Context localContext = LocaleHelper.applyLanguage(context, localeLanguage);
        if (application) {
        	log.debug("Application Locale is set to: {}", localeLanguage);
        } else {
        	log.debug("Base Locale is set to: {}", localeLanguage); 
        }
        return localContext;
    }	
	
	/**
	 * Accepts a storage root only if it is a readable directory that already holds a readable
	 * "dictan" directory. A null candidate is rejected.
	 */
	private boolean isUsableExtSdCard(File candidate) {
		if (candidate == null) {
			log.info("Candidate for Ext SD Card is discarded because it's null");
			return false;
		}
		// Ext SD Card must exist and be available for reading
		if (!candidate.exists() || !candidate.canRead() || !candidate.isDirectory()) {
			log.info("Candidate for Ext SD Card is discarded because it probably doesn't exist: {}", candidate);
			return false;
		}
		// Dictan home directory must be already created and be available for reading
		File homeDirectory = new File(candidate.getAbsolutePath() + File.separator + "dictan");
		if (!homeDirectory.exists() || !homeDirectory.canRead() || !homeDirectory.isDirectory()) {
			log.info("Candidate for Ext SD Card is discarded because of wrong permissions: {}", candidate);
			return false;
		}
		
		log.info("Candidate for Ext SD Card is approved because the work directory exists and can be read: {}", homeDirectory);
		return true;
	}
	
    /**
     * Reads component, so this must not be called before onCreate has configured it.
     */
    public Context localize(Context context) {
        return applyLocale(context, component.getConfig(), false);
    }
    
    public MultiBase getComponent() {
    	return component;
    }

    @Override
    protected void attachBaseContext(Context context) {
    	
    	try {    		
    		// attachBaseContext runs before onCreate, so component does not exist yet. The locale
    		// is read from a fresh PropertyStore instead.
    		super.attachBaseContext(applyLocale(context, new PropertyStore(context), true));
    	} catch (Exception e) {
    		log.debug("Error", e);
    		throw new RuntimeException(e);
    	}
    }    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	log.debug("Configuration changed: {}", newConfig);
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		final String packageName = getApplicationContext().getPackageName();
		// A null package name passes this check. Only a non-null name other than
		// info.garnolin.dictan, compared ignoring case, stops start-up.
		if (packageName != null && !"info.garnolin.dictan".equalsIgnoreCase(packageName)) {
			// Refuse to run under a different package name
			throw new RuntimeException();
		}
		
		// Log Android platform version
		log.info("Android Platform Version: {}", Build.VERSION.SDK_INT);
		
		// Log debuggable status of the application
		boolean debuggable = 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE );
		log.info("Debuggable status of the application: {}", debuggable);
		
		// Warn when debug logging is enabled in a non-debuggable build
		if (!debuggable && (log.isDebugEnabled() || log.isTraceEnabled())) {
			log.error("The application is not debuggable but debug logging is enabled");
		}
		
		// A found card without a dictan directory falls back to the primary external storage root.
		File extSdCard = ExternalStorage.findExternalStorage();
		if (!isUsableExtSdCard(extSdCard)) {
			// If Ext SD Card is not working, use the root of the primary Ext SD Card
			extSdCard = Environment.getExternalStorageDirectory();
			log.info("Ext SD Card is set to its default value: {}", extSdCard);
		}
		final String extSdCardPath = extSdCard.getAbsolutePath();
		log.info("Ext SD Card path: {}", extSdCardPath);
		
		// Set / override Ext SD Card path in properties
		ConfigKeys.FS_DIR_WORK.setDefault(extSdCardPath + File.separator + "dictan");
		ConfigKeys.FS_DIR_WORK_LAST.setDefault(extSdCardPath + File.separator + "dictan");
		ConfigKeys.FS_DIR_FONTS.setDefault(extSdCardPath + File.separator + "fonts");
		
		// Set default fonts
		ConfigKeys.WL_FONT.setDefault("Default System Font////19");
		ConfigKeys.DL_FONT.setDefault("Default System Font////19");
		// The default article font depends on whether the API level is at least 21.
		if (ExternalStorage.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			ConfigKeys.ART_FONT.setDefault("DejaVu Sans////16");
		} else {
			ConfigKeys.ART_FONT.setDefault("Lucida Sans Unicode////17");
		}
		
		// Turn on Switch Property for Large Screen Devices
		if (ExternalStorage.isXLargeScreen(this)) {
			ConfigKeys.BUTTONS_BASES.setDefault("true");
			ConfigKeys.BUTTONS_WORDS.setDefault("true");
			ConfigKeys.BUTTONS_SETTINGS.setDefault("true");
			ConfigKeys.BUTTONS_ABOUT.setDefault("true");
		}
		
		// Initialize MultiBase
		try {
			// The application context is the only parameter. DictanComponent reads it under
			// Key.CONTEXT.
			final Map<MultiBase.Key, Object> parameters 
				= Collections.<MultiBase.Key, Object> singletonMap(MultiBase.Key.CONTEXT, this.getApplicationContext());
			component = DictanComponent.getInstance().configure(parameters);
		} catch (Exception e) {
			log.debug("Error", e);
			throw new RuntimeException(e);
		}
	    
	}
	
}

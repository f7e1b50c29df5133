/*
 * Builds the application-wide MultiBase by registering its modules: a formatter, the database
 * module, a request dispatcher with article, abbreviation and image handlers plus image and media
 * loaders, the error and empty handlers, and property-based configuration. One DatabaseModule and
 * one PropertyStore are each shared by several registered modules, including the MultiBaseService.
 */
package info.garnolin.dictan.controllers;

import android.content.Context;

import info.garnolin.dictan.collation.DictanCollatorFactory;
import info.garnolin.dictan.loaders.ImageLoader;
import info.garnolin.dictan.loaders.MediaLoader;
import info.garnolin.dictionary.commons.format.DefaultFormatter;
import info.garnolin.dictionary.core.ConfigHandler;
import info.garnolin.dictionary.core.DatabaseModule;
import info.garnolin.dictionary.core.MultiBase;
import info.garnolin.dictionary.core.MultiBaseBuilder;
import info.garnolin.dictionary.core.PropertyHandler;
import info.garnolin.multibase.MultiBaseService;
import info.garnolin.dictionary.request.handler.AbbreviationHandler;
import info.garnolin.dictionary.request.handler.ArticleHandler;
import info.garnolin.dictionary.request.handler.RequestDispatcher;
import info.garnolin.dictionary.request.handler.image.ImageHandler;

import java.sql.SQLException;
import java.util.Map;

/**
 * 
 * Purpose: Creates components for MultiBase 
 *
 * @see MultiBase
 * @see MultiBaseBuilder
 */
public class DictanComponent extends MultiBaseBuilder {
	
	/**
	 * Created eagerly; getInstance always returns this object, so every configure call registers
	 * onto the same builder.
	 */
	private static final DictanComponent INSTANCE = new DictanComponent();
	
	/**
	 * Default constructor.
	 */
	private DictanComponent() {
	}
	
	public static DictanComponent getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The map must hold a Context under Key.CONTEXT. A missing one fails with a
	 * NullPointerException at getCacheDir, after the formatter and database module are already
	 * registered. Creating the PropertyStore can throw SQLException.
	 */
	public DictanComponent configure(Map<MultiBase.Key, ?> parameters) throws SQLException {
		
		final Context context = (Context) parameters.get(MultiBase.Key.CONTEXT);
			
		// Initialize text formatter
		register(new DefaultFormatter());

		// Database Configuration
		DatabaseModule databaseModule = new DatabaseModule(new ConnectionFactory(), new DictanCollatorFactory());
		register(databaseModule);		
		
		// Initialize internal request dispatcher
		register(new RequestDispatcher(this,
				// Internal Request Handlers
				new ArticleHandler(), new AbbreviationHandler(), new ImageHandler(context.getCacheDir()),
				// Request Loader Handlers
				new ImageLoader(context), new MediaLoader(context.getCacheDir())
			));
		
		// Error Handler
		register(new ErrorHandler(context));
		
		// Empty Handler
		register(new EmptyHandler(context));

		// Properties Support
		final PropertyStore propertyStore = new PropertyStore(context);
		register(propertyStore);
		register(new ConfigHandler(propertyStore));
		register(new PropertyHandler(propertyStore));
		
		// MultiBase Service module
		register(new MultiBaseService(propertyStore, databaseModule));
		
		// Set only after every module is registered, so an exception above leaves the flag
		// unchanged.
		initialized.set(true);
		
		return this;
	}
	
	
}

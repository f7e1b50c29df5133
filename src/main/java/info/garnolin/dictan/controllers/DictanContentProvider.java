/*
 * Serves files produced by the application's request handler to other components through openFile;
 * insert, query, update, delete and getType do nothing and return null or 0. openFile passes the
 * URI as a string to the request handler and returns a read-only descriptor only for a File
 * result, and that file is then removed from storage.
 */
package info.garnolin.dictan.controllers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import info.garnolin.dictionary.core.MultiBase;
import info.garnolin.dictionary.core.ResultHandler;
import info.garnolin.dictionary.request.RequestHandler;
import info.garnolin.dictionary.request.url.RequestException;

import java.io.File;
import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictanContentProvider extends ContentProvider {
	
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		log.info("Provider Context: {}", getContext().getClass().getName());
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		log.info("URI: {}", uri);
        // The provider's context is cast to DictanApplication, so it must be that application
        // object with its component already set, or this call fails.
        final DictanApplication app = (DictanApplication) getContext();
        final MultiBase component = app.getComponent();
		final RequestHandler handler = component.getRequestHandler();
		final ResultHandler resultHandler = component.getResultHandler();

		// Ensure that there is an available dispatcher
		if (handler == null) {
			log.info("No available dispatcher!");
			return null;
		}
		
		Object result;
		try {
			// A RequestException goes to the result handler and yields null, so the caller
			// receives null rather than an exception.
			result = handler.handleUrl(uri.toString());
		} catch (RequestException e) {
			resultHandler.handleError(e);
			result = null;
		}

		log.debug("Result: {}", result);
		ParcelFileDescriptor pfd = null;
		// Any result that is not a File, including null, returns null; open throws
		// FileNotFoundException if the file is missing.
		if (result instanceof File) {
			final File file = (File) result;
			pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			// The opened descriptor stays valid after the file is deleted
			file.delete();
		}
		return pfd;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}

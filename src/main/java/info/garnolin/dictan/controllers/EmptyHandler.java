/*
 * Registers as a ContextHandler with no behavior and ignores the given context.
 */
package info.garnolin.dictan.controllers;

import android.content.Context;

import info.garnolin.dictionary.core.ContextHandler;

public class EmptyHandler implements ContextHandler {
	
	
	public EmptyHandler(Context context) {
	}

}

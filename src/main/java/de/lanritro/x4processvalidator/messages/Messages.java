package de.lanritro.x4processvalidator.messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the program's texts in the bundle messages.properties beside this class.
 */
public class Messages {

	private static final String BUNDLE_NAME = "de.lanritro.x4processvalidator.messages.messages"; //$NON-NLS-1$

	/**
	 * The bundle is loaded once, when the class is first used. If messages.properties is missing,
	 * that first use fails instead of each lookup.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text for the key, or !key! when the bundle has none.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}

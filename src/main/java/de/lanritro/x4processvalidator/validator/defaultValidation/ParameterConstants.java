/*
 * Holds the allowed value lists and whole-string regexes used by the ModulParameter predicates.
 */
package de.lanritro.x4processvalidator.validator.defaultValidation;

import java.util.regex.Pattern;

class ParameterConstants {

	public static final String[] XML_ACTION = { "read", "write" };
	public static final String[] BOOLEAN = { "true", "false" };
	public static final String[] CONTEXT_ACTION = { "remove", "put", "get", "test" };
	public static final String[] XVISION_TYPE = { "pdf", "pdf_a", "ps", "txt", "xml", "svg", "html" };

	public static final Pattern XSL_EXT_PATTERN = Pattern.compile(".*\\.xsl");
	/**
	 * For example, "_key1" matches but "1key" does not.
	 */
	public static final Pattern CONTEXT_NAME_PATTERN = Pattern.compile("[a-zA-Z_][a-zA-Z_0-9]*");
	public static final Pattern UNSIGNED_INTEGER_PATTERN = Pattern.compile("\\d+");
	/**
	 * The extension check is case-sensitive: "main.wrf" matches but "main.WRF" does not.
	 */
	public static final Pattern PROCESS_EXTENSION_PATTERN = Pattern.compile(".*\\.(wrf|bpm|task|evt)");

}

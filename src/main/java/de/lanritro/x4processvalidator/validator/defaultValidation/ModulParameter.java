/*
 * Maps module names, matched exactly and case-sensitively against the constant names, to fixed
 * lists of ParameterValidators. Each entry pairs a parameter name with a value predicate and a
 * RequiredParam flag. The predicate is either a value list, a whole-string regex from
 * ParameterConstants, or one that accepts any value. getParamValidatorByModul is the only public
 * entry point.
 */
package de.lanritro.x4processvalidator.validator.defaultValidation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Stream;

enum ModulParameter {

	iXxml(createParamVal("file_name", RequiredParam.REQUIRED),
			createParamVal("action", isOneOf(ParameterConstants.XML_ACTION), RequiredParam.REQUIRED),
			createParamVal("binary", isOneOf(ParameterConstants.BOOLEAN), RequiredParam.REQUIRED)),

	iXadMan(createParamVal("adapter", RequiredParam.REQUIRED),
			createParamVal("action", RequiredParam.REQUIRED)),

	iXlink(createParamVal("cs_string", RequiredParam.REQUIRED),
			createParamVal("autocommit", isOneOf(ParameterConstants.BOOLEAN), RequiredParam.NOT_REQUIRED)),

	iXroute(createParamVal("route", RequiredParam.REQUIRED)),

	iXldap(createParamVal("initial_context_factory", RequiredParam.REQUIRED)),

	iXmap(createParamVal("XSL", matches(ParameterConstants.XSL_EXT_PATTERN), RequiredParam.REQUIRED),
			createParamVal("compiled", isOneOf(ParameterConstants.BOOLEAN), RequiredParam.NOT_REQUIRED)),

	iXvision(createParamVal("report", RequiredParam.REQUIRED),
			createParamVal("type", isOneOf(ParameterConstants.XVISION_TYPE), RequiredParam.REQUIRED)),

	iXcontext(createParamVal("action", isOneOf(ParameterConstants.CONTEXT_ACTION), RequiredParam.REQUIRED),
			createParamVal("key", matches(ParameterConstants.CONTEXT_NAME_PATTERN), RequiredParam.REQUIRED)),

	/**
	 * Both parameters are optional and accept any value, so iXtimer only ever reports an empty
	 * value.
	 */
	iXtimer(createParamVal("sleep_timer", RequiredParam.NOT_REQUIRED),
			createParamVal("sleep_until", RequiredParam.NOT_REQUIRED)),

	iXcounter(createParamVal("end", matches(ParameterConstants.UNSIGNED_INTEGER_PATTERN), RequiredParam.REQUIRED)),

	iXworkflow(createParamVal("workflow", matches(ParameterConstants.PROCESS_EXTENSION_PATTERN), RequiredParam.REQUIRED));

	private List<ParameterValidator> paramValidators;

	ModulParameter(ParameterValidator... paramValidators) {
		// Arrays.asList gives a fixed-size list view of the varargs array.
		this.paramValidators = Arrays.asList(paramValidators);
	}

	private List<ParameterValidator> getParamValidators() {
		return paramValidators;
	}

	private static Predicate<String> isOneOf(String[] strings) {
		// The comparison is exact and case-sensitive, so "True" fails the BOOLEAN check.
		return s -> Stream.of(strings).anyMatch(s::equals);
	}

	private static Predicate<String> matches(Pattern pattern) {
		// matches() needs the whole string to match, so "a.xsl.bak" fails XSL_EXT_PATTERN.
		return s -> pattern.matcher(s).matches();
	}

	private static Predicate<String> alwaysTrue() {
		return s -> true;
	}

	private static ParameterValidator createParamVal(String parameterName, RequiredParam required) {
		// Parameters built this way are checked only for being present and non-empty.
		return new ParameterValidator(parameterName, alwaysTrue(), required);
	}

	private static ParameterValidator createParamVal(String parameterName, Predicate<String> predicate, RequiredParam required) {
		return new ParameterValidator(parameterName, predicate, required);
	}

	/**
	 * For example, "iXmap" returns its two validators, while "ixmap" or null returns an empty
	 * list.
	 */
	public static List<ParameterValidator> getParamValidatorByModul(String modulName) {
		return Stream.of(values()).filter(enm -> enm.name().equals(modulName)).findFirst()
				.map(modul -> modul.getParamValidators()).orElse(Collections.emptyList());
	}

}

/*
 * Checks one named parameter of an Action and returns a single event describing the problem, or
 * null if there is none.
 */
package de.lanritro.x4processvalidator.validator.defaultValidation;

import de.lanritro.x4processvalidator.model.output.EventElement;
import de.lanritro.x4processvalidator.model.output.EventElementFactory;
import de.lanritro.x4processvalidator.model.process.Action;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

class ParameterValidator {

	private String parameterName;
	private Predicate<String> predicate;
	private BooleanSupplier required;

	ParameterValidator(String parameterName, Predicate<String> predicate, BooleanSupplier required) {
		super();
		this.parameterName = parameterName;
		this.predicate = predicate;
		this.required = required;
	}

	/**
	 * The checks run in a fixed order. An absent parameter is reported only when required, and an
	 * empty value is reported whether or not it is required. Because the empty check comes first,
	 * predicates never see "". For example, iXlink with autocommit absent gives null, while
	 * autocommit "yes" gives an invalid-parameter event.
	 */
	public EventElement validate(Action action) {
		String parameterValue = action.getParameters().get(parameterName);
		if (parameterValue == null) {
			if (required.getAsBoolean()) {
				return EventElementFactory.createMissingParameterEvent(action, parameterName);
			}
		} else {
			if (parameterValue.isEmpty()) {
				return EventElementFactory.createEmptyParameterEvent(action, parameterName);
			} else if (!predicate.test(parameterValue)) {
				return EventElementFactory.createInvalidParameterEvent(action, parameterName);
			}
		}
		return null;
	}

}

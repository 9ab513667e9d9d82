/*
 * Turns each Action element under the Workflow root into an Action model and checks its parameters
 * against the validators registered for its module. createAction fills the id, name, module, label
 * and parameter map. If there is no Label child, the label comes from the value of parameter 1.
 * validateAction looks up the module's validators, and every non-null result becomes an event of
 * one DEFAULT step named "Action Parameter Validation".
 */
package de.lanritro.x4processvalidator.validator.defaultValidation;

import de.lanritro.x4processvalidator.model.output.EventElement;
import de.lanritro.x4processvalidator.model.output.Step;
import de.lanritro.x4processvalidator.model.output.StepType;
import de.lanritro.x4processvalidator.model.process.Action;
import de.lanritro.x4processvalidator.utils.Utils;
import de.lanritro.x4processvalidator.validator.ValidationStep;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.Element;

public class ActionValidationStep implements ValidationStep {

	@Override
	public Step validate(Element rootElement) {
		// The absolute path only matches Action elements under a Workflow document element, not
		// Actions nested anywhere else.
		List<Element> actionElements = rootElement.selectNodes("/Workflow/Actions/Action").stream()
				.flatMap(Utils.castedOrEmptyStream(Element.class)).collect(Collectors.toList());

		List<Action> actions = actionElements.stream().map(this::createAction).collect(Collectors.toList());

		Stream<EventElement> eventElements = actions.stream().flatMap(action -> validateAction(action));

		Step newStep = new Step();
		newStep.setName("Action Parameter Validation");
		newStep.setType(StepType.DEFAULT);
		eventElements.forEach(newStep::addEvent);
		return newStep;
	}

	private Action createAction(Element actionElement) {
		Action action = new Action();
		action.setID(actionElement.attributeValue("id"));
		action.setName(actionElement.elementText("Name"));
		action.setModule(actionElement.elementText("Module"));
		action.setLabel(actionElement.elementText("Label"));
		// An Action without a Parameters child keeps an empty map, so its required parameters are
		// reported as missing.
		Element parametersElement = actionElement.element("Parameters");
		List<Element> parameterList = parametersElement == null ? Collections.emptyList() : parametersElement.elements();
		for (Element parameter : parameterList) {
			// Each Parameter is keyed by the text of its name child, so a later Parameter with the
			// same name replaces the earlier value in the map.
			action.getParameters().put(parameter.elementText("name"), parameter.elementText("value"));
		}

		// The fallback runs only when the Label child is absent; an empty Label text is kept as
		// is, unlike in ConnectionValidationStep.
		if (action.getLabel() == null) {
			action.setLabel(getActionLabelNameFromParametersElement(actionElement));
		}
		return action;
	}

	/**
	 * Returns the last path segment of the value of parameter 1, for example "dir/sub/report.xsl"
	 * gives "report.xsl". A value without '/' is returned whole, since lastIndexOf gives -1 and
	 * substring(0) keeps everything. Returns "" when there is no such parameter or value.
	 */
	private String getActionLabelNameFromParametersElement(Element actionElement) {
		Element el = (Element) actionElement.selectSingleNode("Parameters/Parameter[@id='1']");
		if (el != null && el.elementText("value") != null) {
			String actionLabelValue = el.elementText("value");
			return actionLabelValue.substring(actionLabelValue.lastIndexOf('/') + 1);
		}
		return "";
	}

	/**
	 * An unknown or null module name gets an empty validator list and yields no events; a null
	 * from a validator means that parameter passed.
	 */
	private Stream<EventElement> validateAction(Action action) {
		return ModulParameter.getParamValidatorByModul(action.getModule()).stream()
				.map(validator -> validator.validate(action)).filter(Objects::nonNull);
	}

}

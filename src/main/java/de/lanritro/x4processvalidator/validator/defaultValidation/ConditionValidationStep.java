/*
 * Reports every Transition target that has no Condition when the transition's drawing marks it as
 * a condition transition. isConditionTransition follows the transition's SVGid to the g element's
 * polyline and tests its join-to id against CONDITION_SVG_PATTERN. validateTransition then turns
 * each To without a Condition child into a condition event with the target Action's id, name and
 * label. validate stores the document in rootElement before building the stream, because both
 * helpers resolve their lookups against it.
 */
package de.lanritro.x4processvalidator.validator.defaultValidation;

import de.lanritro.x4processvalidator.model.output.EventElement;
import de.lanritro.x4processvalidator.model.output.EventElementFactory;
import de.lanritro.x4processvalidator.model.output.Step;
import de.lanritro.x4processvalidator.model.output.StepType;
import de.lanritro.x4processvalidator.utils.Utils;
import de.lanritro.x4processvalidator.validator.ValidationStep;

import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.dom4j.Element;

public class ConditionValidationStep implements ValidationStep {

	private Element rootElement;
	/**
	 * The match is on the whole id, for example "Element027_3" matches but "Element026_3" does
	 * not.
	 */
	private static Pattern CONDITION_SVG_PATTERN = Pattern.compile("^Element02[578].*");

	@Override
	public Step validate(Element rootElement) {
		this.rootElement = rootElement;

		Stream<Element> transitionsStream = rootElement.selectNodes("//Transitions/Transition").stream()
				.flatMap(Utils.castedOrEmptyStream(Element.class));
		Stream<EventElement> eventElements = transitionsStream
				.filter(this::isConditionTransition)
				.flatMap(this::validateTransition);

		Step newStep = new Step();
		newStep.setName("Condition Validation");
		newStep.setType(StepType.DEFAULT);
		eventElements.forEach(newStep::addEvent);
		return newStep;
	}

	private boolean isConditionTransition(Element element) {
		// The Optional stays empty when SVGid is missing or empty, when no g with that id has a
		// polyline, or when the polyline has no join-to. Each of these marks the transition as not
		// a condition.
		Optional<String> toSvgIDOpt = Optional.ofNullable(element.attributeValue("SVGid"))
				.filter(Utils.not(String::isEmpty))
				.map(id -> rootElement.selectSingleNode("//g[@id='" + id + "']/polyline"))
				.map(Utils.castedOrNull(Element.class))
				.map(pl -> pl.attributeValue("join-to"));
		return toSvgIDOpt.filter(s -> CONDITION_SVG_PATTERN.matcher(s).matches()).isPresent();
	}


	private Stream<EventElement> validateTransition(Element transition) {
		Stream.Builder<EventElement> builder = Stream.builder();
		List<Element> toElementList = transition.elements("To");
		for (Element to : toElementList) {
			// Only targets without a Condition are reported; a target whose id matches no Action
			// element adds no event.
			if (to.element("Condition") == null) {
				String actionId = to.attributeValue("action");
				Optional.ofNullable(rootElement.selectSingleNode("//Actions/Action[@id='" + actionId + "']"))
						.map(Utils.castedOrNull(Element.class))
						.map(a -> EventElementFactory.createConditionEvent(actionId, a.elementText("Name"),
								a.elementText("Label")))
						.ifPresent(builder::add);
			}
		}
		return builder.build();
	}

}

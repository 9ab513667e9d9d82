/*
 * Checks that every action reachable from the start node 0 leads somewhere, and that every action
 * reaching the stop node 999 is itself reached. validate first turns each Transition element into
 * a pair of From and To id sets and stores them in transitionList. The two searches read that list
 * through getTargetsFor and getSourcesFor, so they must run after it is filled. Dead ends found
 * going forward become no-stop events and dead ends found going backward become no-start events,
 * all added in that order to one DEFAULT step.
 */
package de.lanritro.x4processvalidator.validator.defaultValidation;

import de.lanritro.x4processvalidator.model.output.EventElement;
import de.lanritro.x4processvalidator.model.output.EventElementFactory;
import de.lanritro.x4processvalidator.model.output.Step;
import de.lanritro.x4processvalidator.model.output.StepType;
import de.lanritro.x4processvalidator.utils.Utils;
import de.lanritro.x4processvalidator.validator.ValidationStep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.Element;

public class ConnectionValidationStep implements ValidationStep {

	private List<Transition> transitionList;

	/**
	 * Holds one Transition element's From and To action ids; repeated ids in the same element
	 * collapse because both are sets.
	 */
	class Transition {
		Set<Integer> toSet = new HashSet<>();
		Set<Integer> fromSet = new HashSet<>();

		public boolean addToFromSet(Integer from) {
			return fromSet.add(from);
		}

		public boolean addToToSet(Integer to) {
			return toSet.add(to);
		}

		public Set<Integer> getFromSet() {
			return fromSet;
		}

		public Set<Integer> getToSet() {
			return toSet;
		}
	}

	@Override
	public Step validate(Element rootElement) {
		transitionList = rootElement.selectNodes("//Transitions/Transition").stream()
				.flatMap(Utils.castedOrEmptyStream(Element.class))
				.map(createTransition()).collect(Collectors.toCollection(ArrayList::new));

		// Each action id becomes an Action lookup; a reported id with no Action element is reported
		// with an empty name and label.
		Stream<EventElement> noStopEventElements = searchOpenConnectionsFromStart().map(createNoStopEvents(rootElement));
		// Both searches finish their traversal when called; only the mapping to events is lazy and
		// happens during forEach.
		Stream<EventElement> noStartEventElements = searchOpenConnectionsFromEnd().map(createNoStartEvents(rootElement));

		Step newStep = new Step();
		newStep.setName("Connection Validation");
		newStep.setType(StepType.DEFAULT);
		noStopEventElements.forEach(newStep::addEvent);
		noStartEventElements.forEach(newStep::addEvent);
		return newStep;
	}

	private Function<Integer, EventElement> createNoStopEvents(Element rootElement) {
		return (Integer actionId) -> {
			// id 0 is the start node
			if (actionId == 0) {
				return EventElementFactory.createNoConnectionFromStartEvent();
			}
			Element action = (Element) rootElement.selectSingleNode("//Actions/Action[@id='" + actionId + "']");
			if (action == null) {
				return EventElementFactory.createNoStopConnectionEvent(Integer.toString(actionId), "", "");
			}
			String name = action.elementText("Name");
			String label = action.elementText("Label");
			// Unlike ActionValidationStep, an empty Label here also triggers the fallback to
			// parameter 1.
			if (label == null || "".equals(label)) {
				label = getActionLabelNameFromParametersElement(action);
			}
			return EventElementFactory.createNoStopConnectionEvent(Integer.toString(actionId), name, label);
		};
	}

	private Function<Integer, EventElement> createNoStartEvents(Element root) {
		return (Integer actionId) -> {
			// id 999 is the stop node
			if (actionId == 999) {
				return EventElementFactory.createNoConnectionFromStopEvent();
			}
			Element action = (Element) root.selectSingleNode("//Actions/Action[@id='" + actionId + "']");
			if (action == null) {
				return EventElementFactory.createNoStartConnectionEvent(Integer.toString(actionId), "", "");
			}
			String name = action.elementText("Name");
			String label = action.elementText("Label");
			if (label == null || "".equals(label)) {
				label = getActionLabelNameFromParametersElement(action);
			}
			return EventElementFactory.createNoStartConnectionEvent(Integer.toString(actionId), name, label);
		};
	}

	private String getActionLabelNameFromParametersElement(Element action) {
		Element parameterElement = (Element) action.selectSingleNode("Parameters/Parameter[@id='1']");
		if (parameterElement != null && parameterElement.elementText("value") != null) {
			String label = parameterElement.elementText("value");
			return label.substring(label.lastIndexOf('/') + 1);
		}
		return "";
	}

	private Function<Element, Transition> createTransition() {
		return (Element e) -> {
			Transition newTransition = new Transition();

			Stream<Element> toStream = e.elements("To").stream().flatMap(Utils.castedOrEmptyStream(Element.class));
			toStream
					.map(to -> to.attributeValue("action"))
					.map(Integer::valueOf)
					.forEach(newTransition::addToToSet);

			Stream<Element> fromStream = e.elements("From").stream().flatMap(Utils.castedOrEmptyStream(Element.class));
			fromStream
					.map(from -> from.attributeValue("action"))
					.map(Integer::valueOf)
					.forEach(newTransition::addToFromSet);

			return newTransition;
		};
	}

	// Walks forward from the start node; nodes without outgoing transitions are reported.
	private Stream<Integer> searchOpenConnectionsFromStart() {
		// Example: with transitions 0→5, 5→{7,999} and no transition from 7, the rounds are {0},
		// then {5}, then {7}. Node 7 has no targets, so the result is {7}.
		Set<Integer> current = new HashSet<>();
		Set<Integer> seen = new HashSet<>();
		Set<Integer> done = new HashSet<>();
		Set<Integer> error = new HashSet<>();
		current.add(0);
		// Pre-marking the stop node as done keeps it from being expanded or reported, since it has
		// no outgoing transitions.
		done.add(999);

		while (!current.isEmpty()) {
			seen.clear();
			for (Integer c : current) {
				List<Integer> targets = getTargetsFor(c);
				if (targets.isEmpty()) {
					error.add(c);
				}
				seen.addAll(targets);
			}
			done.addAll(current);
			current.clear();
			// Dropping ids that are already done stops cycles from being revisited, so the loop
			// ends once no new ids are reached.
			seen.removeAll(done);
			current.addAll(seen);
		}
		return error.stream();

	}

	// Walks backward from the stop node; nodes without incoming transitions are reported.
	private Stream<Integer> searchOpenConnectionsFromEnd() {
		Set<Integer> current = new HashSet<>();
		Set<Integer> seen = new HashSet<>();
		Set<Integer> done = new HashSet<>();
		Set<Integer> error = new HashSet<>();
		current.add(999);
		// Pre-marking the start node keeps it from being reported, since it has no incoming
		// transitions.
		done.add(0);
		while (!current.isEmpty()) {
			seen.clear();
			for (Integer c : current) {
				List<Integer> sources = getSourcesFor(c);
				if (sources.isEmpty()) {
					error.add(c);
				}
				seen.addAll(sources);
			}
			done.addAll(current);
			current.clear();
			seen.removeAll(done);
			current.addAll(seen);
		}
		return error.stream();
	}

	/**
	 * Scans every transition for each node; targets from several matching transitions may repeat,
	 * and the caller's seen set removes the repeats.
	 */
	private List<Integer> getTargetsFor(Integer source) {
		ArrayList<Integer> targetList = new ArrayList<>();
		for (Transition transition : transitionList) {
			if (transition.getFromSet().contains(source)) {
				targetList.addAll(transition.getToSet());
			}
		}
		return targetList;
	}

	private List<Integer> getSourcesFor(Integer target) {
		ArrayList<Integer> sourceList = new ArrayList<>();
		for (Transition transition : transitionList) {
			if (transition.getToSet().contains(target)) {
				sourceList.addAll(transition.getFromSet());
			}
		}
		return sourceList;
	}

}

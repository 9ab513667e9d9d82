/*
 * Builds the events the validators report, each with a fixed severity, subtype and status, and a
 * localized message filled in by String.format. Each method asks an EventType for a fresh instance
 * and casts it to the matching subclass. Parameter and connection problems are errors, except that
 * a missing start connection and a missing condition are warnings. Custom text events take their
 * severity from the caller.
 */
package de.lanritro.x4processvalidator.model.output;

import de.lanritro.x4processvalidator.messages.Messages;
import de.lanritro.x4processvalidator.model.output.eventElements.ConditionEventElement;
import de.lanritro.x4processvalidator.model.output.eventElements.ConnectionEventElement;
import de.lanritro.x4processvalidator.model.output.eventElements.ParameterEventElement;
import de.lanritro.x4processvalidator.model.output.eventElements.TextEventElement;
import de.lanritro.x4processvalidator.model.process.Action;

public class EventElementFactory {
	
	public static EventElement createMissingParameterEvent(Action action, String parameterName) {
		// The cast holds because PARAM's supplier constructs ParameterEventElement; if the
		// supplier changed, this would throw ClassCastException.
		ParameterEventElement event = (ParameterEventElement) EventType.PARAM.getNewEvent();
		event.setSeverity(SeverityType.ERROR);
		event.setActionID(action.getID());
		event.setComponentName(action.getName());
		event.setComponentLabel(action.getLabel());
		event.setParameterName(parameterName);
		event.setParamStatus(ParameterEventElement.ParameterStatus.MISSING);
		// The arguments go in the order name, label, ID, parameter, so the message text must use
		// its placeholders in that order.
		event.setText(String.format(
				Messages.getString("EventElementFactory_Parameter_Missing"), //$NON-NLS-1$
				action.getName(),
				action.getLabel(),
				action.getID(),
				parameterName
		));
		return event;
	}
	
	public static EventElement createInvalidParameterEvent(Action action, String parameterName) {
		ParameterEventElement event = (ParameterEventElement) EventType.PARAM.getNewEvent();
		event.setSeverity(SeverityType.ERROR);
		event.setActionID(action.getID());
		event.setComponentName(action.getName());
		event.setComponentLabel(action.getLabel());
		event.setParameterName(parameterName);
		event.setParamStatus(ParameterEventElement.ParameterStatus.INVALID);
		// Unlike the missing-parameter message, the parameter name comes first here, then name,
		// label and ID.
		event.setText(String.format(
				Messages.getString("EventElementFactory_Parameter_Invalid"), //$NON-NLS-1$
				parameterName,
				action.getName(),
				action.getLabel(),
				action.getID()
		));
		return event;
	}
	
	public static EventElement createEmptyParameterEvent(Action action, String parameterName) {
		ParameterEventElement event = (ParameterEventElement) EventType.PARAM.getNewEvent();
		event.setSeverity(SeverityType.ERROR);
		event.setActionID(action.getID());
		event.setComponentName(action.getName());
		event.setComponentLabel(action.getLabel());
		event.setParameterName(parameterName);
		event.setParamStatus(ParameterEventElement.ParameterStatus.EMPTY);
		// Same argument order as the invalid-parameter message: parameter, name, label, ID.
		event.setText(String.format(
				Messages.getString("EventElementFactory_Parameter_Empty"), //$NON-NLS-1$
				parameterName, 
				action.getName(),
				action.getLabel(),
				action.getID()
		));
		return event;
	}
	
	/**
	 * Takes the ID, name and label directly instead of an Action, in the order the message uses
	 * them.
	 */
	public static EventElement createConditionEvent(String actionID, String name, String label) {
		ConditionEventElement event = (ConditionEventElement) EventType.CONDITION.getNewEvent();
		event.setSeverity(SeverityType.WARNING);
		event.setActionID(actionID);
		event.setComponentName(name);
		event.setComponentLabel(label);
		event.setText(String.format(
				Messages.getString("EventElementFactory_Condition_Missing"), //$NON-NLS-1$
				name, 
				label,
				actionID
		));
		return event;
	}
	
	/**
	 * Sets no component name or label, so the adapter omits those attributes.
	 */
	public static EventElement createCustomTextEvent(SeverityType severity, String actionID, String text) {
		TextEventElement event = (TextEventElement) EventType.TEXT.getNewEvent();
		event.setSeverity(severity);
		event.setActionID(actionID);
		event.setText(text);
		return event;
	}

	public static EventElement createNoConnectionFromStartEvent() {
		ConnectionEventElement event = (ConnectionEventElement) EventType.CONNECTION.getNewEvent();
		event.setSeverity(SeverityType.ERROR);
		// The unconnected start is reported under the fixed action ID "0" with no name or label.
		event.setActionID("0"); //$NON-NLS-1$
		event.setConnectionEventTyp(ConnectionEventElement.ConnectionEventType.START_UNCONNECTED);
		event.setText(Messages.getString("EventElementFactory_Start_Not_Connected")); //$NON-NLS-1$
		return event;
	}

	public static EventElement createNoConnectionFromStopEvent() {
		ConnectionEventElement event = (ConnectionEventElement) EventType.CONNECTION.getNewEvent();
		event.setSeverity(SeverityType.ERROR);
		// The unconnected stop is reported under the fixed action ID "999".
		event.setActionID("999"); //$NON-NLS-1$
		event.setConnectionEventTyp(ConnectionEventElement.ConnectionEventType.STOP_UNCONNECTED);
		event.setText(Messages.getString("EventElementFactory_Stop_Not_Connected")); //$NON-NLS-1$
		return event;
	}

	public static EventElement createNoStopConnectionEvent(String actionID, String name, String label) {
		ConnectionEventElement event = (ConnectionEventElement) EventType.CONNECTION.getNewEvent();
		event.setSeverity(SeverityType.ERROR);
		event.setActionID(actionID);
		event.setComponentName(name);
		event.setComponentLabel(label);
		// An action with no connection to stop is an error, while a missing connection from start
		// is only a warning.
		event.setConnectionEventTyp(ConnectionEventElement.ConnectionEventType.NO_STOP_CONNECTION);
		event.setText(String.format(
				Messages.getString("EventElementFactory_Connection_Not_Closed"), //$NON-NLS-1$
				name, 
				label,
				actionID
		));
		return event;
	}

	public static EventElement createNoStartConnectionEvent(String actionID, String name, String label) {
		ConnectionEventElement event = (ConnectionEventElement) EventType.CONNECTION.getNewEvent();
		// This is a warning, unlike the error severity of the other connection events.
		event.setSeverity(SeverityType.WARNING);
		event.setActionID(actionID);
		event.setComponentName(name);
		event.setComponentLabel(label);
		event.setConnectionEventTyp(ConnectionEventElement.ConnectionEventType.NO_START_CONNECTION);
		event.setText(String.format(
				Messages.getString("EventElementFactory_No_Connection_To_Start"), //$NON-NLS-1$
				name, 
				label,
				actionID
		));
		return event;
	}
}

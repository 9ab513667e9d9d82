/*
 * Converts between EventElement subtypes and one flat JAXB form, so every event is written as a
 * single element. The element's tag is the severity tag, and its attributes hold the common fields
 * plus those of the subtype. marshal copies the fields out. unmarshal rebuilds the subtype from
 * the type attribute and the severity from the element name.
 */
package de.lanritro.x4processvalidator.model.jaxbAdapter;

import de.lanritro.x4processvalidator.model.output.EventElement;
import de.lanritro.x4processvalidator.model.output.EventType;
import de.lanritro.x4processvalidator.model.output.SeverityType;
import de.lanritro.x4processvalidator.model.output.eventElements.ConnectionEventElement;
import de.lanritro.x4processvalidator.model.output.eventElements.ParameterEventElement;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class EventElementAdapter extends XmlAdapter<EventElementAdapter.AdaptedEventElement, EventElement>{

	@Override
	public AdaptedEventElement marshal(EventElement eventElement) throws Exception {
		AdaptedEventElement adaptedEventElement = new AdaptedEventElement();
		// nodeName is transient but drives Step's @XmlVariableNode, so an ERROR event is written
		// as an error element.
		adaptedEventElement.nodeName = eventElement.getSeverity().getTagName();
		adaptedEventElement.type = eventElement.getType();
		adaptedEventElement.actionID = eventElement.getActionID();
		adaptedEventElement.componentName = eventElement.getComponentName();
		adaptedEventElement.componentLabel = eventElement.getComponentLabel();
		adaptedEventElement.text = eventElement.getText();
		// Only parameter and connection events have extra fields; for other types these stay null
		// and their attributes are left out.
		if (eventElement instanceof ParameterEventElement) {
			adaptedEventElement.parameterName = ((ParameterEventElement)eventElement).getParameterName();
			adaptedEventElement.paramStatus = ((ParameterEventElement)eventElement).getParamStatus();
		} else if (eventElement instanceof ConnectionEventElement) {
			adaptedEventElement.connEventTyp = ((ConnectionEventElement)eventElement).getConnectionEventTyp();
		}
		return adaptedEventElement;
	}

	@Override
	public EventElement unmarshal(AdaptedEventElement adaptedEventElement) throws Exception {
		// If the type attribute is absent, the default TEXT applies and a TextEventElement is
		// created.
		EventElement event = adaptedEventElement.type.getNewEvent();
		SeverityType severity = 
				SeverityType.getTypeByTagName(adaptedEventElement.nodeName)
				.orElse(SeverityType.UNKNOWN);
		event.setSeverity(severity);
		event.setActionID(adaptedEventElement.actionID);
		event.setComponentName(adaptedEventElement.componentName);
		event.setComponentLabel(adaptedEventElement.componentLabel);
		event.setText(adaptedEventElement.text);
		if (event instanceof ParameterEventElement) {
			((ParameterEventElement)event).setParameterName(adaptedEventElement.parameterName);
			((ParameterEventElement)event).setParamStatus(adaptedEventElement.paramStatus);
		} else if (event instanceof ConnectionEventElement) {
			((ConnectionEventElement)event).setConnectionEventTyp(adaptedEventElement.connEventTyp);
		}
		return event;
	}
	
	static class AdaptedEventElement {
		@XmlTransient
		String nodeName = null;
		@XmlAttribute EventType type = EventType.TEXT;
		/**
		 * This default matches EventElement's own, so a missing attribute gives the same value as
		 * a freshly built event.
		 */
		@XmlAttribute String actionID = "No ActionID";
		@XmlAttribute String parameterName = null;
		@XmlAttribute ParameterEventElement.ParameterStatus paramStatus = null;
		@XmlAttribute ConnectionEventElement.ConnectionEventType connEventTyp = null;
		@XmlAttribute(name="name") String componentName = null;
		@XmlAttribute(name="label") String componentLabel = null;
		@XmlValue String text = null;
	}

}

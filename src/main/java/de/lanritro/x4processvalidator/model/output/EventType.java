/*
 * Lists the kinds of event, each tied to its XML attribute value, a display string and a
 * constructor for its EventElement subclass. JAXB writes the enum through its @XmlEnumValue, and
 * getNewEvent lets the factory and adapter build the right subclass.
 */
package de.lanritro.x4processvalidator.model.output;

import de.lanritro.x4processvalidator.model.output.eventElements.ConditionEventElement;
import de.lanritro.x4processvalidator.model.output.eventElements.ConnectionEventElement;
import de.lanritro.x4processvalidator.model.output.eventElements.ParameterEventElement;
import de.lanritro.x4processvalidator.model.output.eventElements.TextEventElement;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlAccessorType(XmlAccessType.NONE)
@XmlEnum(String.class)
public enum EventType {
	
	@XmlEnumValue("param") 
	PARAM("param", "Parameter", ParameterEventElement::new),  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
	
	@XmlEnumValue("connection") 
	CONNECTION("connection", "Connection", ConnectionEventElement::new), //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
	
	@XmlEnumValue("condition") 
	CONDITION("condition", "Condition", ConditionEventElement::new), //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
	
	@XmlEnumValue("text") 
	TEXT("text", "Text", TextEventElement::new); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

	private String attributeValue;
	private String displayString;
	/**
	 * Each get call constructs a new instance, so events are never shared between callers.
	 */
	private Supplier<EventElement> eventSupplier;
	
	EventType(String attributeValue, String displayString, Supplier<EventElement> eventSupplier) {
		this.attributeValue = attributeValue;
		this.displayString = displayString;
		this.eventSupplier = eventSupplier;
	}
	
	public String getAttributeValue() {
		return this.attributeValue;
	}
	
	public String getDisplayString() {
		return this.displayString;
	}
	
	public EventElement getNewEvent() {
		return this.eventSupplier.get();
	}
	
	/**
	 * Matching is exact and case-sensitive: "param" finds PARAM, while "Param" or null gives an
	 * empty Optional.
	 */
	public static Optional<EventType> getTypeByAttributeValue(String attributeValue) {
		return Stream.of(EventType.values())
				.filter(type -> type.getAttributeValue().equals(attributeValue))
				.findFirst();
	}
}

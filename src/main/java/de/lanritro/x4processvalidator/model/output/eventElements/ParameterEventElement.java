/*
 * Event element typed PARAM that pairs a parameter name with a ParameterStatus; both start as null
 * and are filled only through their setters.
 */
package de.lanritro.x4processvalidator.model.output.eventElements;

import de.lanritro.x4processvalidator.model.output.EventElement;
import de.lanritro.x4processvalidator.model.output.EventType;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

public class ParameterEventElement extends EventElement {

	@XmlEnum(String.class)
	public enum ParameterStatus {
		@XmlEnumValue("missing") MISSING("missing"),
		@XmlEnumValue("invalid") INVALID("invalid"),
		@XmlEnumValue("empty") EMPTY("empty");

		private String attributeValue;

		private ParameterStatus(String attributeValue) {
			this.attributeValue = attributeValue;
		}

		public String getAttributeValue() {
			return attributeValue;
		}
	}
	
	/**
	 * Neither setter checks its argument, so either field may stay or become null.
	 */
	private String parameterName = null;
	private ParameterStatus paramStatus = null;
	
	@Override
	public EventType getType() {
		return EventType.PARAM;
	}
	
	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public ParameterStatus getParamStatus() {
		return paramStatus;
	}

	public void setParamStatus(ParameterStatus paramStatus) {
		this.paramStatus = paramStatus;
	}

}

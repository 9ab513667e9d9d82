/*
 * Event element typed CONNECTION that carries one ConnectionEventType value, chosen from a fixed
 * set of four constants.
 */
package de.lanritro.x4processvalidator.model.output.eventElements;

import de.lanritro.x4processvalidator.model.output.EventElement;
import de.lanritro.x4processvalidator.model.output.EventType;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

public class ConnectionEventElement extends EventElement {

	@XmlEnum
	public enum ConnectionEventType {
		@XmlEnumValue("stop_unconnected") STOP_UNCONNECTED("stop_unconnected"),
		@XmlEnumValue("start_unconnected") START_UNCONNECTED("start_unconnected"),
		@XmlEnumValue("no_start")NO_START_CONNECTION("no_start"),
		@XmlEnumValue("no_stop")NO_STOP_CONNECTION("no_stop");

		private String attributeValue;

		private ConnectionEventType(String attributeValue) {
			this.attributeValue = attributeValue;
		}

		public String getAttributeValue() {
			return attributeValue;
		}
	}
	
	/**
	 * Stays null until setConnectionEventTyp is called; it has package visibility, so classes in
	 * this package can also read or write it directly.
	 */
	ConnectionEventType connEventTyp = null;
	
	public ConnectionEventType getConnectionEventTyp() {
		return connEventTyp;
	}
	public void setConnectionEventTyp(ConnectionEventType connEventTyp) {
		this.connEventTyp = connEventTyp;
	}
	
	@Override
	public EventType getType() {
		return EventType.CONNECTION;
	}

}

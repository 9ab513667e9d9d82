/*
 * A variant of event element with no fields of its own, whose getType always reports
 * EventType.TEXT.
 */
package de.lanritro.x4processvalidator.model.output.eventElements;

import de.lanritro.x4processvalidator.model.output.EventElement;
import de.lanritro.x4processvalidator.model.output.EventType;

public class TextEventElement extends EventElement {

	@Override
	public EventType getType() {
		return EventType.TEXT;
	}

}

/*
 * Holds one validation step's type, name and produced events. The events are written through
 * EventElementAdapter, and @XmlVariableNode takes each event's element name from the adapted
 * nodeName, which is its severity tag.
 */
package de.lanritro.x4processvalidator.model.output;

import de.lanritro.x4processvalidator.model.jaxbAdapter.EventElementAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlVariableNode;

@XmlAccessorType(XmlAccessType.FIELD)
public class Step {
	
	@XmlAttribute private StepType type = null;
	@XmlAttribute private String name = null;
	@XmlVariableNode("nodeName")
	@XmlJavaTypeAdapter(EventElementAdapter.class)
	private List<EventElement> eventElements = new ArrayList<>();
	
	/**
	 * Null events are dropped, so the counts here and in Result never see them.
	 */
	public void addEvent(EventElement eventElement) {
		if (eventElement != null) {
			eventElements.add(eventElement);
		}
	}
	
	public List<EventElement> getEventElements() {
		return eventElements;
	}

	public StepType getType() {
		return type;
	}

	public void setType(StepType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Compares by identity; passing null counts the events whose severity was never set.
	 */
	public long getEventCount(SeverityType type) {
		return eventElements.stream()
				.filter(ele -> ele.getSeverity() == type)
				.count();
	}
}

/*
 * Holds the fields shared by all validation events, while each subclass adds its own data and
 * names its EventType. Severity starts as null and actionID as a placeholder text until set.
 */
package de.lanritro.x4processvalidator.model.output;

public abstract class EventElement {
	private SeverityType severity = null;
	private String actionID = "No ActionID";
	private String componentName = null;
	private String componentLabel = null;
	private String text = null;
	
	/**
	 * The adapter writes this value as the type attribute and uses it when reading to rebuild the
	 * same subclass.
	 */
	public abstract EventType getType();
	
	public SeverityType getSeverity() {
		return severity;
	}
	
	public void setSeverity(SeverityType severity) {
		this.severity = severity;
	}
	
	public String getActionID() {
		return actionID;
	}
	
	public void setActionID(String actionID) {
		this.actionID = actionID;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentLabel() {
		return componentLabel;
	}

	public void setComponentLabel(String componentLabel) {
		this.componentLabel = componentLabel;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
}

/*
 * Holds one process action's identifying fields and its parameter map, filled through setters and
 * through the map that getParameters returns.
 */
package de.lanritro.x4processvalidator.model.process;

import java.util.HashMap;
import java.util.Map;

/**
 * One action of a process with its parameters, mapped from parameter name to value.
 */
public class Action {

	private String ID = null;
	private String name = null;
	private String module = null;
	private String label = null;
	/**
	 * Created once and never replaced, with no setter, so getParameters always returns this same
	 * map and callers add parameters by putting into it.
	 */
	private Map<String, String> parameters = new HashMap<>();

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

}

/*
 * Collects the steps of one validated file and exposes error, warning and info totals as XML
 * attributes. The totals are cached: addStep marks the list changed, and any count getter or the
 * beforeMarshal callback then recounts the events of all steps by severity.
 */
package de.lanritro.x4processvalidator.model.output;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.NONE)
public class Result {	

	@XmlAttribute private String file = null;
	@XmlAttribute private Long error = 0L;
	@XmlAttribute private Long warning = 0L;
	@XmlAttribute private Long info = 0L;
	@XmlElement(name="step") private List<Step> stepList = new ArrayList<>();
	
	/**
	 * Only addStep sets this flag, so events added to a step afterwards are counted only after the
	 * next addStep.
	 */
	@XmlTransient private boolean listChanged = false;
	
	public void addStep(Step step) {
		if (step != null) {
			stepList.add(step);
			listChanged = true;
		}
	}
	
	public List<Step> getStepList() {
		return stepList;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public Long getError() {
		this.updateCounts();
		return error;
	}

	/**
	 * The value set here is replaced by the next recount that follows an addStep.
	 */
	public void setError(int error) {
		this.error = (long) error;
	}

	public Long getWarning() {
		this.updateCounts();
		return warning;
	}

	public void setWarning(int warning) {
		this.warning = (long) warning;
	}

	public Long getInfo() {
		this.updateCounts();
		return info;
	}

	public void setInfo(int info) {
		this.info = (long) info;
	}
	
	public void updateCounts() {
		if (this.listChanged) {
			// Every event needs a severity, because groupingBy rejects a null key. For example,
			// events ERROR, ERROR, WARNING and UNKNOWN give error 2, warning 1 and info 0; UNKNOWN
			// has no field.
			Map<SeverityType, Long> counts = this.stepList.stream()
				.map(Step::getEventElements)
				.flatMap(Collection::stream)
				.filter(Objects::nonNull)
				.collect(Collectors.groupingBy(EventElement::getSeverity, Collectors.counting()));
			
			this.error = counts.getOrDefault(SeverityType.ERROR, 0L);
			this.warning = counts.getOrDefault(SeverityType.WARNING, 0L);
			this.info = counts.getOrDefault(SeverityType.INFORMATION, 0L);
			
			this.listChanged = false;
		}
	}
	
	// called via reflection
	@SuppressWarnings("unused")
	void beforeMarshal(Marshaller m) {
		updateCounts();
	}

}

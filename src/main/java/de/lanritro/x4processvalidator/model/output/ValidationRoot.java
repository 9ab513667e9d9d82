/*
 * Models the root validation element, holding one result per validated file in the order they were
 * added; null results are skipped.
 */
package de.lanritro.x4processvalidator.model.output;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name="validation")
public class ValidationRoot {

	/**
	 * Each entry is written as a result element under the root.
	 */
	@XmlElement(name="result")	private List<Result> resultList = new ArrayList<>();
	
	public void addResult(Result result) {
		if (result != null) {
			resultList.add(result);
		}
	}

	public List<Result> getResultList() {
		return resultList;
	}
}

/*
 * A single-method contract: a check takes a process root element and returns a Step.
 */
package de.lanritro.x4processvalidator.validator;

import de.lanritro.x4processvalidator.model.output.Step;

import org.dom4j.Element;

public interface ValidationStep {

	Step validate(Element rootElement);

}

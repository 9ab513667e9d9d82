/*
 * Turns step elements from the configuration into validation steps, chosen by the element's name.
 * "default" gives three fixed built-in steps. "custom_xslt" gives one CustomValidationStep, loaded
 * from the XSL file named in the element's text and labelled by its name attribute.
 * getStepsForTypeOfElement returns an empty stream for any other element name.
 */
package de.lanritro.x4processvalidator.model.output;

import de.lanritro.x4processvalidator.validator.CustomValidationStep;
import de.lanritro.x4processvalidator.validator.ValidationStep;
import de.lanritro.x4processvalidator.validator.defaultValidation.ActionValidationStep;
import de.lanritro.x4processvalidator.validator.defaultValidation.ConditionValidationStep;
import de.lanritro.x4processvalidator.validator.defaultValidation.ConnectionValidationStep;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

import org.dom4j.DocumentException;
import org.dom4j.Element;

@XmlAccessorType(XmlAccessType.NONE)
@XmlEnum(String.class)
public enum StepType {
	@XmlEnumValue("default") 
	DEFAULT("default") {
								// DEFAULT ignores the element's content and the resolver and
								// always yields the same three steps in this order.
								@Override
								protected Stream<ValidationStep> createSteps(Element element, 
								UnaryOperator<String> pathResolver) {
									Stream.Builder<ValidationStep> sb = Stream.builder();
									sb.add(new ActionValidationStep());
									sb.add(new ConditionValidationStep());
									sb.add(new ConnectionValidationStep());
									return sb.build();
								}
	}, 

	@XmlEnumValue("custom_xslt") 
	XSLT("custom_xslt") {	
								@Override
								protected Stream<ValidationStep> createSteps(Element element, 
								UnaryOperator<String> pathResolver) {
									String name = element.attributeValue("name");
									// The element text is resolved like the command-line paths, so
									// relative XSL paths follow the same rules.
									String xslPath = pathResolver.apply(element.getText());
									// The stream closes once the constructor returns, so
									// CustomValidationStep must read the file while it is
									// constructed.
									try (FileInputStream fis = new FileInputStream(xslPath)) {
										return Stream.of(new CustomValidationStep(name, fis));
									} catch (DocumentException | IOException e) {
										e.printStackTrace();
									}
									return Stream.empty();
								}
	};
	
	private String typeName;
	
	StepType(String typeName) {
		this.typeName = typeName;
	}
	
	public String getTypeName() {
		return this.typeName;
	}
	
	protected abstract Stream<ValidationStep> createSteps(Element element, 
			UnaryOperator<String> pathResolver);

	/**
	 * Matches exactly: "custom_xslt" gives XSLT, while "xslt" gives an empty Optional.
	 */
	public static Optional<StepType> getTypeByTagName(String tagName) {
		return Stream.of(StepType.values())
			.filter(type -> type.getTypeName().equals(tagName))
			.findFirst();
	}
	
	public static Stream<ValidationStep> getStepsForTypeOfElement(Element element, 
			UnaryOperator<String> pathResolver) {
		return StepType.getTypeByTagName(element.getName())
			.map(stepType -> stepType.createSteps(element, pathResolver))
			.orElse(Stream.empty());
	}
}

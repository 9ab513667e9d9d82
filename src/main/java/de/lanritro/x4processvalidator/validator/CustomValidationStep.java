/*
 * Runs an XSLT stylesheet over a process document and turns the transformed XML into a Step
 * through JAXB. The stylesheet is parsed once in the constructor and reused by every validate
 * call, while each call builds a fresh transformer and JAXB context. Every path returns a Step
 * named after the constructor argument and typed XSLT, even when transformation or unmarshalling
 * fails.
 */
package de.lanritro.x4processvalidator.validator;

import de.lanritro.x4processvalidator.model.output.EventElement;
import de.lanritro.x4processvalidator.model.output.EventElementFactory;
import de.lanritro.x4processvalidator.model.output.SeverityType;
import de.lanritro.x4processvalidator.model.output.Step;
import de.lanritro.x4processvalidator.model.output.StepType;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.SAXReader;

public class CustomValidationStep implements ValidationStep {
	
	private String name;

	private Document xslDoc;

	public CustomValidationStep(String name, InputStream xslStream) throws DocumentException {
		this.name = name;
		// Parsing here makes a malformed stylesheet fail construction with DocumentException,
		// before any process is validated.
		xslDoc = new SAXReader().read(xslStream);
	}

	@Override
	public Step validate(Element rootElement) {

		TransformerFactory factory = TransformerFactory.newInstance();

		// Output target
		DocumentResult result = new DocumentResult();

		// The input is rootElement.getDocument(), so the stylesheet runs against the whole owning
		// document even if a nested element is passed.
		try {
			// Create transformer for stylesheet
			Transformer transformer = factory.newTransformer(new DocumentSource(xslDoc));

			// Input process as xml
			DocumentSource source = new DocumentSource(rootElement.getDocument());

			// Transform process into result
			transformer.transform(source, result);
		} catch (TransformerConfigurationException e) {
			// Transform failures are only printed; the result document then has no root element and
			// an empty step is returned below.
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		// Check if the transformation produced a document element, else return empty step
		if (result.getDocument().getRootElement() != null) {
			Document transformedDoc = result.getDocument();

			try {
				JAXBContext jc = JAXBContext.newInstance(Step.class);

				Unmarshaller unmarshaller = jc.createUnmarshaller();

				// The transform output must match the JAXB mapping of Step; name and type are then
				// overwritten, so they always reflect this step rather than anything the
				// stylesheet wrote.
				Step newStep = unmarshaller
						.unmarshal(new DocumentSource(transformedDoc), Step.class)
						.getValue();
				newStep.setName(name);
				newStep.setType(StepType.XSLT);
				return newStep;

			} catch (JAXBException e) {
				e.printStackTrace();
				// On unmarshal failure a step is still returned, holding one ERROR text event with
				// the exception message in place of any findings.
				Step newStep = new Step();
				newStep.setName(name);
				newStep.setType(StepType.XSLT);
				EventElement exception = EventElementFactory.createCustomTextEvent(
						SeverityType.ERROR, 
						"No ActionID", //$NON-NLS-1$
						"An Exception occured during this custom Validation Step: \n" + e.getMessage()); //$NON-NLS-1$
				newStep.addEvent(exception);
				return newStep;
			}
		} else {
			// No root element, for example after a failed transform, yields a step with only its
			// name and type set.
			Step newStep = new Step();
			newStep.setName(name);
			newStep.setType(StepType.XSLT);
			return newStep;
		}
	}

}

/*
 * Validates process documents supplied as streams. Each map entry's stream is parsed into a dom4j
 * tree and passed to every ValidationStep in list order, giving one Result per entry under a
 * single ValidationRoot, in the map's iteration order. A parse failure propagates as
 * DocumentException and stops the whole run.
 */
package de.lanritro.x4processvalidator.validator;

import de.lanritro.x4processvalidator.model.output.Result;
import de.lanritro.x4processvalidator.model.output.ValidationRoot;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class InputStreamValidator {

	/**
	 * Keys become each Result's file label; each stream is closed after reading, so a second
	 * validate call would read closed streams.
	 */
	private Map<String, InputStream> fileUrlFileStreamMap;
	private List<ValidationStep> validationSteps;


	public InputStreamValidator(Map<String, InputStream> fileUrlFileStreamMap, List<ValidationStep> validationSteps) {
		Objects.requireNonNull(fileUrlFileStreamMap);
		Objects.requireNonNull(validationSteps);
		this.fileUrlFileStreamMap = fileUrlFileStreamMap;
		this.validationSteps = validationSteps;
	}

	public ValidationRoot validate() throws IOException, DocumentException {

		ValidationRoot root = new ValidationRoot();

		// Load root element of process tree, build and add a new process
		// model to the root
		for (Map.Entry<String, InputStream> entry : fileUrlFileStreamMap.entrySet()) {
			Result result = createResult(entry.getKey(), entry.getValue());
			root.addResult(result);
		}

		return root;

	}


	private Result createResult(String fileUrl, InputStream fileStream) throws IOException, DocumentException {

		Result result = new Result();
		result.setFile(fileUrl);

		Optional<Element> fileRoot = loadXMLFromStream(fileStream);
		if (fileRoot.isPresent()) {

			/// Perform each validation step
			validationSteps.stream().map(step -> step.validate(fileRoot.get())).forEachOrdered(result::addStep);
			return result;

		} else {
			// Reached only when parsing succeeds but yields no root element; other parse problems
			// throw instead.
			return null;
		}
	}


	private Optional<Element> loadXMLFromStream(InputStream is) throws IOException, DocumentException {
		try {
			SAXReader reader = new SAXReader();
			// Do not resolve external entities of the process stream
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = reader.read(is);

			// First find root of process
			return Optional.ofNullable(doc.getRootElement());
		} catch (DocumentException e) {
			// Rethrow exception
			throw e;
		} catch (SAXException e) {
			// A SAXException from setFeature is wrapped, so callers need to handle only
			// DocumentException and IOException.
			throw new DocumentException(e.getMessage(), e);
		} finally {
			// Closing in finally releases the stream whether parsing succeeds or throws; a failure
			// to close surfaces as IOException.
			is.close();
		}
	}

}

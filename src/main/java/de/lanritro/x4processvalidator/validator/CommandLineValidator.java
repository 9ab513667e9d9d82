package de.lanritro.x4processvalidator.validator;

import de.lanritro.x4processvalidator.model.output.Result;
import de.lanritro.x4processvalidator.model.output.StepType;
import de.lanritro.x4processvalidator.model.output.ValidationRoot;
import de.lanritro.x4processvalidator.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Validates process files named by path against the active steps of an XML configuration file.
 */
public class CommandLineValidator {

	private Stream<String> processPaths;
	private String configPath;
	private UnaryOperator<String> pathResolver;
	/**
	 * Marks that a default step element was already kept; it is reset after each loadSteps call,
	 * so one instance is not safe for concurrent loads.
	 */
	private boolean seenDefault = false;

	/**
	 * Creates a new CommandLineValidator
	 * @param processPaths Processes to be validated
	 * @param configPath Path of the XML configuration file for the validator
	 * @param x4dbPath The x4db path for resolving x4db and xstore references
	 * @param user User name for resolving xstore references
	 */
	public CommandLineValidator(
			Stream<String> processPaths, 
			String configPath, 
			Optional<String> x4dbPath, 
			Optional<String> user) {
		
		// Only these two are checked; x4dbPath and user must be non-null Optionals for the
		// resolver.
		Objects.requireNonNull(processPaths);
		Objects.requireNonNull(configPath);
		this.processPaths = processPaths;
		this.configPath = configPath;
		pathResolver = Utils.getPathResolver(x4dbPath, user);
		
	}


	/**
	 * Validates the processes passed to the constructor with the
	 * active steps of the configuration file
	 * 
	 * @return The root holding one result per loadable process
	 */
	public ValidationRoot validate() {
		
		ValidationRoot root = new ValidationRoot();
		
		// Steps are loaded before the stream is consumed, so a broken configuration gives a root
		// with results that hold no steps.
		List<ValidationStep> steps = loadSteps();

		// Load root element of process tree, build and add a new process
		// model to the root
		processPaths.map(path -> createResult(steps, path))
				.filter(Objects::nonNull)
				.forEachOrdered(root::addResult);
		
		return root;
		
	}


	/**
	 * Returns null for a file that cannot be parsed, and validate drops such files from the root.
	 */
	private Result createResult(List<ValidationStep> steps, String path) {
		
		Result result = new Result();
		result.setFile(path);

		Optional<Element> fileRoot = loadXMLFromPath(path);
		if (fileRoot.isPresent()) {

			/// Perform each validation step
			steps.stream().map(step -> step.validate(fileRoot.get())).forEachOrdered(result::addStep);
			return result;

		} else {
			return null;
		}
	}

	

	private List<ValidationStep> loadSteps() {
		ArrayList<ValidationStep> stepsList = new ArrayList<>();
		try {
			Document doc = new SAXReader().read(new File(configPath));

			Element rootElement = doc.getRootElement();

			// The attribute active defaults to "false", so steps without it are skipped; only
			// "true" in any letter case enables a step.
			List<Element> activeStepElements = rootElement
					.elements()
					.stream()
					.filter(e -> Boolean.parseBoolean(e.attributeValue("active", "false")))
					.map(e -> removeDuplicateDefault(e))
					.filter(Objects::nonNull)
					.collect(Collectors.toList());
			
			// One configuration element may expand to several validation steps.
			activeStepElements.stream()
				.flatMap(element -> StepType.getStepsForTypeOfElement(element, pathResolver))
				.forEach(stepsList::add);
			
		} catch (DocumentException e) {
			// A configuration that cannot be read is only printed, and an empty step list is
			// returned.
			e.printStackTrace();
		} finally {
			// Reset seen flag for the default step to false
			seenDefault = false;
		}
		return stepsList;

	}

	
	/**
	 * Loads the xml content of the document under the passed Path
	 * @param path The path to load xml from
	 * @return The root element of the document or empty optional
	 */
	private Optional<Element> loadXMLFromPath(String path) {
		try {
			SAXReader reader = new SAXReader();
			// Do not resolve external entities of the process file
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// External entities are turned off before reading, so entity references in a process
			// file cannot pull in outside files.
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = reader.read(new File(path));

			// First find root of process
			return Optional.ofNullable(doc.getRootElement());
		} catch (DocumentException | SAXException e) {
			e.printStackTrace();
			return Optional.empty(); 
		}
	}

	/** 
	 * Keeps the first validate tag of type default.<p>
	 * For every further occurrence of the default tag this
	 * method will mark the element for removal
	 * @param element The step element to check
	 * @return The element, or null if it is a duplicate default element
	 */
	private Element removeDuplicateDefault(Element element) {
		// Only the first active default element survives; this relies on seenDefault being false
		// at the start of loadSteps.
		if (element.getName().equals(StepType.DEFAULT.getTypeName())) {
			if (seenDefault) {
				return null;
			} else {
				seenDefault = true;
				return element;
			}
		}
		return element;
	}

}

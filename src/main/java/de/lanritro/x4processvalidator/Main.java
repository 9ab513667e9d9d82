/*
 * Parses the command line with Apache Commons CLI, runs a CommandLineValidator and writes its
 * ValidationRoot to validationResult.xml as indented UTF-8 XML. The output directory, each process
 * path and the config path all pass through one resolver built from the optional x4db and user
 * values. The file goes into the output directory if one is given, otherwise into the working
 * directory. Parse, JAXB, I/O and factory configuration failures print a stack trace rather than
 * being rethrown.
 */
package de.lanritro.x4processvalidator;

import de.lanritro.x4processvalidator.messages.Messages;
import de.lanritro.x4processvalidator.model.output.ValidationRoot;
import de.lanritro.x4processvalidator.utils.Utils;
import de.lanritro.x4processvalidator.validator.CommandLineValidator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.FactoryConfigurationError;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class Main {
	public static void main(String[] args) {
		
		Options options = new Options();
		Option processesOption = 
				new Option("p", "process", true, Messages.getString("Main_ProcessOption_Help"));
		// The comma separator with unlimited values splits a single argument, so "-p a.xml,b.xml"
		// yields two process paths.
		processesOption.setValueSeparator(',');
		processesOption.setArgs(Option.UNLIMITED_VALUES);
		// If -p or -c is absent, parse throws a ParseException, so the values read below are never
		// null.
		processesOption.setRequired(true);
		options.addOption(processesOption);
		
		Option configOption = 
				new Option("c", "config", true, Messages.getString("Main_ConfigOption_Help"));
		configOption.setRequired(true);
		options.addOption(configOption);
		
		Option x4dbOption = 
				new Option("x4db", "x4db", true, Messages.getString("Main_X4DBOption_Help"));
		options.addOption(x4dbOption);
		
		Option userOption = 
				new Option("u", "user", true, Messages.getString("Main_UserOption_Help"));
		options.addOption(userOption);
		
		Option outputOption = 
				new Option("o", "output", true, Messages.getString("Main_OutputOption_Help"));
		options.addOption(outputOption);
		
		CommandLineParser parser = new DefaultParser();
		try {
			CommandLine cl = parser.parse(options, args);
			
			Optional<String> x4dbPath = Optional.ofNullable(cl.getOptionValue(x4dbOption.getOpt()));
			Optional<String> user = Optional.ofNullable(cl.getOptionValue(userOption.getOpt()));
			// One resolver is built here and shared, so the output, process and config paths are
			// all resolved by the same rules.
			UnaryOperator<String> pathResolver = Utils.getPathResolver(x4dbPath, user);
			
			Optional<String> output = Optional.ofNullable(cl.getOptionValue(outputOption.getOpt()))
					.map(pathResolver);
			
			// The stream is lazy, so each process path is resolved only when the validator
			// consumes it.
			Stream<String> processPaths = Stream.of(cl.getOptionValues(processesOption.getOpt()))
					.map(pathResolver);
			
			// Not null here either: -c is required as well.
			String configPath = 
					pathResolver.apply(cl.getOptionValue(configOption.getOpt()));
			
			// The validator gets the resolved paths together with the raw x4db and user Optionals.
			CommandLineValidator commandLineValidator = 
					new CommandLineValidator(processPaths, configPath, x4dbPath, user);
			ValidationRoot root = commandLineValidator.validate();
			
			// The context is created for the root class only; JAXB reaches Result, Step and the
			// event adapter through the annotated fields.
			JAXBContext jc = JAXBContext.newInstance(ValidationRoot.class);
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			
			// A trailing separator is stripped first so the file name is not joined with a doubled
			// separator: with "/" as separator, "out/" becomes "out/validationResult.xml".
			File file = output.map(Main::removeEndingSeperator)
					.map(s -> s.concat(File.separator + "validationResult.xml"))
					.map(File::new)
					.orElse(new File("validationResult.xml"));
			
			try (FileOutputStream fos = new FileOutputStream(file)) {
				// The marshaller writes into dom4j's XMLWriter as a SAX handler, which indents by
				// three spaces, adds new lines and encodes as UTF-8.
				marshaller.marshal(root, new XMLWriter(fos,new OutputFormat("   ", true, "UTF-8")));
			}
			// The canonical path shows the absolute location even when the file went into the
			// working directory.
			System.out.println(Messages.getString("Main_Output_Message") + file.getCanonicalPath());
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Removes at most one trailing separator, e.g. "a//" becomes "a/" and "/" becomes "", which
	 * then gives "/validationResult.xml".
	 */
	private static String removeEndingSeperator(String path) {
		return path.endsWith(File.separator)
				? path.substring(0, path.lastIndexOf(File.separator))
				: path;
	}
}

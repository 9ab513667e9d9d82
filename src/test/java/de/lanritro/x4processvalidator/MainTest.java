package de.lanritro.x4processvalidator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program as a user does, through Main, and reads the written validationResult.xml.
 */
public class MainTest {

	private static final String PROCESS = new File("src/test/resources/process.wrf").getAbsolutePath(); //$NON-NLS-1$
	private static final String RESOURCES = new File("src/test/resources").getAbsolutePath(); //$NON-NLS-1$

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write(String name, String content) throws IOException {
		File file = new File(tmp.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	/**
	 * Runs Main with the given arguments and returns what it printed to stderr.
	 */
	private String runMain(String... args) {
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try {
			Main.main(args);
		} finally {
			System.setErr(err);
		}
		return captured.toString();
	}

	/**
	 * Writes the config, runs Main on it with -o into the temporary folder and reads the result.
	 */
	private Document validate(String config, String... processArgs) throws Exception {
		List<String> args = new ArrayList<>(Arrays.asList(
				"-c", write("config.xml", config), "-o", tmp.getRoot().getPath(), "-p")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		args.addAll(Arrays.asList(processArgs));
		runMain(args.toArray(new String[0]));
		return new SAXReader().read(new File(tmp.getRoot(), "validationResult.xml")); //$NON-NLS-1$
	}

	@Test
	public void missingConfigOrProcessOptionIsReported() {
		assertTrue(runMain("-p", PROCESS).contains("Missing required option: c")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(runMain("-c", "config.xml").contains("Missing required option: p")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void brokenStylesheetGivesItsStepWithNoEvents() throws Exception {
		Document result = validate("<config><default active='true'/><custom_xslt active='true' name='Broken'>" //$NON-NLS-1$
				+ RESOURCES + "/broken.xsl</custom_xslt></config>", PROCESS); //$NON-NLS-1$
		Element step = (Element) result.selectSingleNode("//step[@name='Broken']"); //$NON-NLS-1$
		assertEquals("custom_xslt", step.attributeValue("type")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(step.elements().isEmpty());
		assertEquals(4, result.selectNodes("//step").size()); //$NON-NLS-1$
	}

}

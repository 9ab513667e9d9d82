package de.lanritro.x4processvalidator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lanritro.x4processvalidator.messages.Messages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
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
	private static final String DEFAULT_CONFIG = "config.xml"; //$NON-NLS-1$
	/**
	 * A process whose start and stop have no transition.
	 */
	private static final String UNCONNECTED = "<Workflow><Actions/><Transitions/></Workflow>"; //$NON-NLS-1$

	/**
	 * Each test gets a fresh folder, so a validationResult.xml left by one test is never read by
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write(String name, String content) throws IOException {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	/**
	 * Runs Main with the given arguments and returns what it printed to stdout and stderr.
	 */
	private String runMain(String... args) {
		// The old streams are kept so the finally block can restore them even when Main throws.
		// Otherwise later tests would print into a dead buffer.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Both streams feed one buffer, so the tests can search the text without caring which
		// stream Main printed to.
		System.setOut(new PrintStream(captured, true));
		System.setErr(new PrintStream(captured, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return captured.toString();
	}

	/**
	 * Writes the config unless it names the shipped default config, runs Main on it with -o into
	 * the temporary folder and reads the result.
	 */
	private Document validate(String config, String... processArgs) throws Exception {
		// The shipped default is passed by its relative name and resolves against the working
		// directory. Any other value is XML content and is written to config.xml in the temporary
		// folder.
		String configPath = DEFAULT_CONFIG.equals(config) ? config : write("config.xml", config); //$NON-NLS-1$
		// -p comes last so that every processArgs entry follows it as a process argument.
		List<String> args = new ArrayList<>(Arrays.asList(
				"-c", configPath, "-o", tmp.getRoot().getPath(), "-p")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		args.addAll(Arrays.asList(processArgs));
		runMain(args.toArray(new String[0]));
		return new SAXReader().read(new File(tmp.getRoot(), "validationResult.xml")); //$NON-NLS-1$
	}

	/**
	 * Describes each event of the named step below scope as its element name and the given
	 * attributes.
	 */
	private static List<String> events(Node scope, String stepName, String... attributes) {
		// stepName is put between apostrophes in the XPath, so it must not contain one itself.
		return scope.selectNodes(".//step[@name='" + stepName + "']/*").stream() //$NON-NLS-1$ //$NON-NLS-2$
				.map(Element.class::cast)
				.map(event -> event.getName() + Stream.of(attributes)
						.map(attribute -> " " + event.attributeValue(attribute)) //$NON-NLS-1$
						.collect(Collectors.joining()))
				.collect(Collectors.toList());
	}

	@Test
	public void runWritesResultIntoOutputDirectoryAndPrintsItsPath() throws Exception {
		// The trailing separator checks that an output directory given with one still resolves to
		// the same canonical file path.
		String printed = runMain("-p", PROCESS, "-c", DEFAULT_CONFIG, "-o", tmp.getRoot().getPath() + File.separator); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		File file = new File(tmp.getRoot(), "validationResult.xml"); //$NON-NLS-1$
		assertTrue(printed.contains(Messages.getString("Main_Output_Message") + file.getCanonicalPath())); //$NON-NLS-1$
		// The shipped config gives exactly the three default steps.
		assertEquals(3, new SAXReader().read(file).selectNodes("//step").size()); //$NON-NLS-1$
	}

	@Test
	public void parameterRulesOfEachModuleGiveErrors() throws Exception {
		Document result = validate(DEFAULT_CONFIG, PROCESS);
		// The optional "compiled" of the iXmap action 2 is absent and gives no event.
		assertEquals(Arrays.asList(
				"error 1 Read order action invalid", //$NON-NLS-1$
				"error 1 Read order binary empty", //$NON-NLS-1$
				"error 2 order.xslt XSL invalid", //$NON-NLS-1$
				"error 3 Count end missing"), //$NON-NLS-1$
				events(result, "Action Parameter Validation", "actionID", "label", "parameterName", "paramStatus")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals("Action CountOrder (label Count, ID 3): required parameter end is missing", //$NON-NLS-1$
				result.valueOf("//error[@paramStatus='missing']")); //$NON-NLS-1$
		assertEquals("Parameter binary of action ReadOrder (label Read order, ID 1) is empty", //$NON-NLS-1$
				result.valueOf("//error[@paramStatus='empty']")); //$NON-NLS-1$
		// An action with no Parameters element misses each required parameter.
		Document bare = validate(DEFAULT_CONFIG, write("bare.wrf", //$NON-NLS-1$
				"<Workflow><Actions><Action id='1'><Module>iXroute</Module></Action></Actions><Transitions/></Workflow>")); //$NON-NLS-1$
		assertEquals(Arrays.asList("error 1 route missing"), //$NON-NLS-1$
				events(bare, "Action Parameter Validation", "actionID", "parameterName", "paramStatus")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Test
	public void conditionTransitionTargetWithoutConditionIsWarned() throws Exception {
		assertEquals(Arrays.asList("warn condition 3"), //$NON-NLS-1$
				events(validate(DEFAULT_CONFIG, PROCESS), "Condition Validation", "type", "actionID")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void deadEndsAndUnreachedActionsAreReported() throws Exception {
		// process.wrf also holds the cycle 1 -> 3 -> 1, which the walks must leave.
		// The third process names the actions 6 and 7 in transitions only.
		Document result = validate(DEFAULT_CONFIG, PROCESS, write("unconnected.wrf", UNCONNECTED), write("ids.wrf", //$NON-NLS-1$ //$NON-NLS-2$
				"<Workflow><Actions/><Transitions><Transition><From action='0'/><To action='6'/></Transition>" //$NON-NLS-1$
				+ "<Transition><From action='7'/><To action='999'/></Transition></Transitions></Workflow>")); //$NON-NLS-1$
		List<Node> results = result.selectNodes("//result"); //$NON-NLS-1$
		assertEquals(Arrays.asList("error 5 no_stop", "warn 4 no_start"), //$NON-NLS-1$ //$NON-NLS-2$
				events(results.get(0), "Connection Validation", "actionID", "connEventTyp")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(Arrays.asList("error 0 start_unconnected", "error 999 stop_unconnected"), //$NON-NLS-1$ //$NON-NLS-2$
				events(results.get(1), "Connection Validation", "actionID", "connEventTyp")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(Arrays.asList("error 6 no_stop", "warn 7 no_start"), //$NON-NLS-1$ //$NON-NLS-2$
				events(results.get(2), "Connection Validation", "actionID", "connEventTyp")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void customStylesheetOutputIsReadBackAsEvents() throws Exception {
		Document result = validate("<config><custom_xslt active='true' name='Labels'>" //$NON-NLS-1$
				+ RESOURCES + "/check.xsl</custom_xslt></config>", PROCESS); //$NON-NLS-1$
		assertEquals(Arrays.asList("warn 2", "info No ActionID", "unknown No ActionID"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				events(result, "Labels", "actionID")); //$NON-NLS-1$ //$NON-NLS-2$
		// The element named after no severity counts as none of the three.
		assertEquals("0 1 1", result.valueOf("concat(//result/@error, ' ', //result/@warning, ' ', //result/@info)")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void onlyActiveStepsRunAndASecondDefaultIsDropped() throws Exception {
		// Expected outcome: one default step despite two entries, no step for a custom_xslt
		// without active='true' or with active='false', and nothing for the unknown element.
		Document result = validate("<config><default active='true'/><default active='true'/>" //$NON-NLS-1$
				+ "<custom_xslt name='Off'>" + RESOURCES + "/check.xsl</custom_xslt>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<custom_xslt active='false' name='Off'>" + RESOURCES + "/check.xsl</custom_xslt>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<unknown active='true'/></config>", PROCESS); //$NON-NLS-1$
		assertEquals(Arrays.asList("Action Parameter Validation", "Condition Validation", "Connection Validation"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				result.selectNodes("//step/@name").stream().map(Node::getText).collect(Collectors.toList())); //$NON-NLS-1$
	}

	@Test
	public void x4dbAndXstorePathsResolveBelowTheGivenDirectory() throws Exception {
		File db = tmp.getRoot();
		new File(db, "bob").mkdir(); //$NON-NLS-1$
		new File(db, "out").mkdir(); //$NON-NLS-1$
		Files.copy(new File(PROCESS).toPath(), new File(db, "bob/process.wrf").toPath()); //$NON-NLS-1$
		Files.copy(new File(RESOURCES, "check.xsl").toPath(), new File(db, "check.xsl").toPath()); //$NON-NLS-1$ //$NON-NLS-2$
		// The config sits in the x4db root, while xstore:/process.wrf resolves below the user
		// directory bob.
		write("config.xml", "<config><custom_xslt active='true' name='Labels'>x4db:/check.xsl</custom_xslt></config>"); //$NON-NLS-1$ //$NON-NLS-2$
		runMain("-x4db", db.getPath(), "-u", "bob", "-p", "xstore:/process.wrf", "-c", "x4db:/config.xml", "-o", "x4db:/out"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		Document result = new SAXReader().read(new File(db, "out/validationResult.xml")); //$NON-NLS-1$
		// @file holds the resolved file path, not the xstore: form.
		assertEquals(new File(db, "bob/process.wrf").getPath(), result.valueOf("//result/@file")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(3, events(result, "Labels").size()); //$NON-NLS-1$
	}

	@Test
	public void eachReadableProcessGivesOneResultInOrder() throws Exception {
		String unconnected = write("unconnected.wrf", UNCONNECTED); //$NON-NLS-1$
		// missing.wrf cannot be read and gives no result, so only two results appear.
		Document result = validate(DEFAULT_CONFIG, PROCESS + ",missing.wrf", unconnected); //$NON-NLS-1$
		// For 5 2 0: process.wrf has 4 parameter errors plus the no_stop error, and the condition
		// warning plus no_start. For 2 0 0: the unconnected process has start_unconnected and
		// stop_unconnected.
		assertEquals(Arrays.asList(PROCESS + " 5 2 0", unconnected + " 2 0 0"), //$NON-NLS-1$ //$NON-NLS-2$
				result.selectNodes("//result").stream() //$NON-NLS-1$
						.map(node -> node.valueOf("concat(@file, ' ', @error, ' ', @warning, ' ', @info)")) //$NON-NLS-1$
						.collect(Collectors.toList()));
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
		// There are four steps, the three defaults plus Broken, so the failing stylesheet does not
		// stop the run.
		assertEquals(4, result.selectNodes("//step").size()); //$NON-NLS-1$
	}

}

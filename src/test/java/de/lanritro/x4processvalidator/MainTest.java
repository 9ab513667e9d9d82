package de.lanritro.x4processvalidator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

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

	@Test
	public void missingConfigOrProcessOptionIsReported() {
		assertTrue(runMain("-p", PROCESS).contains("Missing required option: c")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(runMain("-c", "config.xml").contains("Missing required option: p")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

}

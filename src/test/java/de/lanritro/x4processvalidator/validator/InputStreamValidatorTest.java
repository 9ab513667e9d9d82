/*
 * Feeds XML streams keyed by URL directly to InputStreamValidator, without Main, and checks that
 * each stream gives one Result named after its key, with counts from the given steps, and that
 * input which is not XML throws.
 */
package de.lanritro.x4processvalidator.validator;

import static org.junit.Assert.assertEquals;

import de.lanritro.x4processvalidator.model.output.Result;
import de.lanritro.x4processvalidator.model.output.ValidationRoot;
import de.lanritro.x4processvalidator.validator.defaultValidation.ConnectionValidationStep;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.dom4j.DocumentException;
import org.junit.Test;

public class InputStreamValidatorTest {

	private static InputStream stream(String content) {
		return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void eachStreamGivesOneResultUnderItsUrl() throws Exception {
		// LinkedHashMap keeps insertion order, which the expected result order relies on.
		Map<String, InputStream> streams = new LinkedHashMap<>();
		streams.put("file:/process.wrf", new FileInputStream("src/test/resources/process.wrf")); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty Workflow has no transitions, so the connection step finds two errors and no
		// warning.
		streams.put("file:/unconnected.wrf", stream("<Workflow/>")); //$NON-NLS-1$ //$NON-NLS-2$
		ValidationRoot root = new InputStreamValidator(streams, Arrays.asList(new ConnectionValidationStep())).validate();
		assertEquals(Arrays.asList("file:/process.wrf 1 1", "file:/unconnected.wrf 2 0"), //$NON-NLS-1$ //$NON-NLS-2$
				root.getResultList().stream()
						.map(result -> result.getFile() + " " + result.getError() + " " + result.getWarning()) //$NON-NLS-1$ //$NON-NLS-2$
						.collect(Collectors.toList()));
	}

	@Test(expected = DocumentException.class)
	public void streamThatIsNotXmlThrows() throws Exception {
		// Even with no steps, validate parses the stream, so the text that is not XML throws
		// DocumentException out of it.
		new InputStreamValidator(Collections.singletonMap("file:/notes.txt", stream("no xml")), //$NON-NLS-1$ //$NON-NLS-2$
				Collections.emptyList()).validate();
	}

}

/*
 * Checks Utils.getPathResolver: xstore:/ paths resolve below the x4db directory and the user's
 * folder, x4db:/ paths below the x4db directory, and other paths pass through unchanged.
 */
package de.lanritro.x4processvalidator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import de.lanritro.x4processvalidator.messages.Messages;

import java.io.File;
import java.util.Optional;
import java.util.function.UnaryOperator;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void pathResolverNeedsX4dbAndForXstoreAlsoUser() {
		UnaryOperator<String> resolver = Utils.getPathResolver(Optional.of("/db"), Optional.of("bob")); //$NON-NLS-1$ //$NON-NLS-2$
		// For example, "/db" plus user "bob" plus "a/p.wrf" gives /db/bob/a/p.wrf, compared
		// through File.getPath so the separators match the platform.
		assertEquals(new File("/db/bob/a/p.wrf").getPath(), resolver.apply("xstore:/a/p.wrf")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(new File("/db/c.xml").getPath(), resolver.apply("x4db:/c.xml")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("a/p.wrf", resolver.apply("a/p.wrf")); //$NON-NLS-1$ //$NON-NLS-2$

		// Building the resolver without a user does not fail; the IllegalArgumentException with
		// the bundle's message comes only when an xstore:/ path is applied.
		UnaryOperator<String> withoutUser = Utils.getPathResolver(Optional.of("/db"), Optional.empty()); //$NON-NLS-1$
		assertEquals(Messages.getString("Utils_Exception_X4DB_Or_User_Missing"), //$NON-NLS-1$
				assertThrows(IllegalArgumentException.class, () -> withoutUser.apply("xstore:/p.wrf")).getMessage()); //$NON-NLS-1$
		UnaryOperator<String> withoutX4db = Utils.getPathResolver(Optional.empty(), Optional.of("bob")); //$NON-NLS-1$
		assertEquals(Messages.getString("Utils_Exception_X4DB_Missing"), //$NON-NLS-1$
				assertThrows(IllegalArgumentException.class, () -> withoutX4db.apply("x4db:/c.xml")).getMessage()); //$NON-NLS-1$
	}

}

package com.cg.cgsw.administration.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.administration.TestInstallation;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * J3: a database without the tables of ADDON_CORE is refused at the start.
 */
class EmptyDatabaseTest {

	@Test
	void emptyDatabaseIsRefused() throws Exception {
		TestInstallation.createDatabase(Files.createTempDirectory("dmp-test").resolve("addon"), "");
		List<Integer> exits = TestInstallation.trapExit();
		TestInstallation.answerDialogs(pane -> 0);
		try {
			com.cg.cgsw.administration.common.MainController.getInstance();
		} catch (SecurityException e) {
			// the tool ended
		}
		assertTrue(TestInstallation.messageShown("Die Datenbank ist komplett leer und kann nicht gestartet werden."));
		assertEquals(List.of(-1), exits);
	}
}

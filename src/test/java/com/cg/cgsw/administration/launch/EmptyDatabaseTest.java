package com.cg.cgsw.administration.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.administration.TestInstallation;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A database without the tables of ADDON_CORE, or a missing property.xml, is refused at the start.
 */
class EmptyDatabaseTest {

	@Test
	void emptyDatabaseOrMissingPropertyXmlIsRefused() throws Exception {
		// An empty script gives a database that has no tables at all.
		TestInstallation.createDatabase(Files.createTempDirectory("dmp-test").resolve("addon"), "");
		List<Integer> exits = TestInstallation.trapExit();
		TestInstallation.answerDialogs(pane -> 0);
		try {
			// When the tool exits, the trapped exit surfaces here as a SecurityException.
			com.cg.cgsw.administration.common.MainController.getInstance();
		} catch (SecurityException e) {
			// the tool ended
		}
		assertTrue(TestInstallation.messageShown("Die Datenbank ist komplett leer und kann nicht gestartet werden."));
		// A refused start exits with -1.
		assertEquals(List.of(-1), exits);

		// started with /debug and without property.xml
		Files.delete(TestInstallation.ROOT.resolve("property.xml"));
		MainView.setIsDebug(true);
		try {
			com.cg.cgsw.administration.common.MainController.getInstance();
		} catch (SecurityException e) {
			// the tool ended
		}
		// Without property.xml, the key of the text is shown in brackets.
		assertTrue(TestInstallation.messageShown("[PROPERTY_FILE_NOT_EXIST]"));
		// The second start adds its own -1 to the first.
		assertEquals(List.of(-1, -1), exits);
	}
}

/*
 * Starts the tool on a fresh test database, types a wrong daily password into its dialog, and
 * checks that the error message is shown and that the tool then ends with status 0.
 */
package com.cg.cgsw.administration.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.administration.TestInstallation;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Without /debug the daily password is asked; a wrong one ends the tool.
 */
class DailyPasswordTest {

	@Test
	void wrongDailyPasswordEndsTheTool() throws Exception {
		TestInstallation.create();
		// Set before main, so the tool's exit throws and records its status instead of ending the
		// test JVM.
		List<Integer> exits = TestInstallation.trapExit();
		// 0 answers each message dialog with OK, so the error message does not block the tool.
		TestInstallation.answerDialogs(pane -> 0);
		MainView.main(new String[0]);
		assertTrue(TestInstallation.waitFor(() -> dailyPasswordDialog() != null));
		JDialog dialog = dailyPasswordDialog();
		// Runs on the event thread and waits, so the text is in place before the click.
		SwingUtilities.invokeAndWait(() -> find(dialog).setText("falsch"));
		// invokeLater keeps this thread free, since the click can open a modal message that blocks
		// until it is answered.
		SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
		assertTrue(TestInstallation.messageShown("Sie haben kein oder ein falsches Passwort eingegeben!"));
		assertTrue(TestInstallation.waitFor(() -> !exits.isEmpty()));
		assertEquals(0, exits.get(0));
	}

	private static JPasswordField find(JDialog dialog) {
		return TestInstallation.find(dialog.getContentPane(), JPasswordField.class).get(0);
	}

	private static JDialog dailyPasswordDialog() {
		for (Window window : Window.getWindows()) {
			// The dialog is recognised only by its exact title.
			if (window instanceof JDialog && window.isShowing() && "Bitte Tageskennwort eingeben".equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		return null;
	}
}

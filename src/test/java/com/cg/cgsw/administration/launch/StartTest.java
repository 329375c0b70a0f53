/*
 * Starts the whole administration program once with the /debug argument on a test installation,
 * then drives its main window through the menu bar. start() creates the installation, makes every
 * dialog shown through TestInstallation answer 0, and waits for the window before any test runs.
 * Both tests share that one frame. One test checks the title, the header labels and the panel
 * behind each support menu item; the other enters a wrong developer password and checks that the
 * developer panel stays hidden.
 */
package com.cg.cgsw.administration.launch;

import static com.cg.cgsw.administration.TestInstallation.find;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.administration.TestInstallation;
import com.cg.cgsw.administration.panels.dev.DatabaseView;
import com.cg.cgsw.administration.panels.support.DebugView;
import com.cg.cgsw.administration.panels.support.InfoView;
import com.cg.cgsw.administration.panels.support.PatientsListView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start with /debug, and the developer password.
 */
class StartTest {
	/**
	 * Set once in start() and shared by both tests, so each test sees the window as the previous
	 * one left it.
	 */
	private static JFrame frame;

	@BeforeAll
	static void start() throws Exception {
		TestInstallation.create();
		TestInstallation.answerDialogs(pane -> 0);
		MainView.main(new String[] { "/debug" });
		// main can return before the window is showing, so the frame is polled for until it
		// appears.
		assertTrue(TestInstallation.waitFor(() -> findFrame() != null));
		frame = findFrame();
	}

	private static JFrame findFrame() {
		for (Frame candidate : Frame.getFrames()) {
			// Matching on part of the title skips any other showing frame.
			if (candidate instanceof JFrame && candidate.isShowing() && candidate.getTitle().contains("Administration-Tool")) {
				return (JFrame) candidate;
			}
		}
		return null;
	}


	@Test
	void startsWithVersionAndHeadDataOfTheDatabase() throws Exception {
		assertTrue(frame.getTitle().equals("CGM DMP-ASSIST 4.12.0 Administration-Tool"), frame.getTitle());
		List<String> labels = new ArrayList<String>();
		find(frame.getContentPane(), JLabel.class).forEach(label -> labels.add(label.getText()));
		assertTrue(labels.containsAll(List.of("DMP-ASSIST", "4.12.0", "ExampleSoft GmbH")), labels.toString());

		JMenu support = frame.getJMenuBar().getMenu(0);
		List<Class<? extends Component>> panels = List.of(InfoView.class, DebugView.class, PatientsListView.class);
		// Item i of the support menu must open panels.get(i), so reordering that menu breaks this
		// loop.
		for (int i = 0; i < panels.size(); i++) {
			// A copy of i, because a lambda can only capture an effectively final local.
			int item = i;
			SwingUtilities.invokeAndWait(() -> support.getItem(item).doClick());
			assertTrue(find(frame.getContentPane(), panels.get(i)).get(0).isShowing(), panels.get(i).getSimpleName());
		}
	}

	@Test
	void wrongDeveloperPasswordKeepsTheDeveloperPanelsClosed() throws Exception {
		DatabaseView databaseView = find(frame.getContentPane(), DatabaseView.class).get(0);
		// invokeLater, not invokeAndWait: the click opens a modal password dialog that holds the
		// event thread until it is answered, so the test returns at once and polls for the dialog.
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(1).getItem(0).doClick());
		assertTrue(TestInstallation.waitFor(() -> passwordDialog() != null));
		JDialog dialog = passwordDialog();
		SwingUtilities.invokeAndWait(() -> {
			find(dialog.getContentPane(), JPasswordField.class).get(0).setText("geheim");
			dialog.getRootPane().getDefaultButton().doClick();
		});
		assertTrue(TestInstallation.messageShown("Sie haben kein oder ein falsches Passwort eingegeben!"));
		// A short pause so that a panel switch after the message would have happened before the
		// check.
		Thread.sleep(300);
		assertFalse(databaseView.isShowing());
	}

	private static JDialog passwordDialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().contains("kennwort")) {
				return (JDialog) window;
			}
		}
		return null;
	}
}

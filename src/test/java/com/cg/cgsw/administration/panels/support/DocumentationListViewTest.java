/*
 * Drives the documentation list dialog end to end. It opens from the patient tree's right-click
 * menu, then runs each button in turn against one test database. First it reads the table rows and
 * the status cells as rendered. It then switches between the patient's empty documentations and
 * those of all patients, and deletes one. Last, it returns to the patient's list, makes one
 * documentation visible and fixes the gray one, checking both the messages shown and the INVISIBLE
 * column afterwards.
 */
package com.cg.cgsw.administration.panels.support;

import static com.cg.cgsw.administration.panels.support.PatientsListViewTest.PATIENT;
import static com.cg.cgsw.administration.panels.support.PatientsListViewTest.click;
import static com.cg.cgsw.administration.TestInstallation.find;
import static com.cg.cgsw.administration.TestInstallation.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.administration.TestInstallation;
import com.cg.cgsw.administration.panels.utils.TableWithCustomRenderer;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Right-click "Zeige Dokumentationen": the documentation list dialog and what it does.
 */
class DocumentationListViewTest {
	/**
	 * Documentation id without its last two digits; callers append them, so DOC + "07" is the
	 * seventh test documentation.
	 */
	private static final String DOC = "f1000000-0000-0000-0000-0000000000";
	/**
	 * SQL prefix that ends inside an open quote after DOC; callers append the two digits and the
	 * closing quote, as in INVISIBLE + "04'".
	 */
	private static final String INVISIBLE = "SELECT INVISIBLE FROM DOCUMENTATION_SHORT WHERE ID_DOCUMENTATION = '" + DOC;

	/**
	 * Scans every window for a showing JDialog that holds a TableWithCustomRenderer, which
	 * identifies the documentation list; returns null until it appears, so waitFor can poll it.
	 */
	private static JDialog dialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && !find((JDialog) window, TableWithCustomRenderer.class).isEmpty()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	private static List<String> column(TableWithCustomRenderer table, int column) {
		List<String> values = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// String.valueOf turns a null cell into "null" rather than failing, so lists compare
			// by text.
			values.add(String.valueOf(table.getValueAt(row, column)));
		}
		return values;
	}

	private static void selectRow(TableWithCustomRenderer table, String docuId) throws Exception {
		// Finds the row by the full id in column 0; the row order is whatever the table currently
		// shows, not a fixed index.
		int row = column(table, 0).indexOf(DOC + docuId);
		// Selection runs on the event thread and completes before the next button click reads it.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
	}

	@Test
	void showsThePatientsDocumentationsAndDeletesEmptyOnesMakesVisibleAndFixesGray() throws Exception {
		TestInstallation.create();
		// The lambda answers 0 for any pane it receives.
		TestInstallation.answerDialogs(pane -> 0);
		PatientsListView view = PatientsListViewTest.view();
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(view);
			frame.setSize(700, 500);
			frame.setVisible(true);
		});
		PatientsListViewTest.select(view, PATIENT + "2");
		// Right-button press at (40, 20) with the popup-trigger flag set, dispatched on the event
		// thread, so the tree opens its context menu for the selected patient.
		SwingUtilities.invokeAndWait(() -> view.getPatientsListTree().dispatchEvent(new MouseEvent(view.getPatientsListTree(),
				MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 40, 20, 1, true, MouseEvent.BUTTON3)));
		JMenuItem item = find(frame, JMenuItem.class).stream().filter(i -> i.getText().equals("Zeige Dokumentationen")).findFirst().get();
		// invokeLater rather than invokeAndWait: if the dialog is modal, doClick would not return
		// until it closed, so the test polls for it instead.
		SwingUtilities.invokeLater(item::doClick);
		assertTrue(TestInstallation.waitFor(() -> dialog() != null));
		JDialog dialog = dialog();
		TableWithCustomRenderer table = find(dialog, TableWithCustomRenderer.class).get(0);

		// the patient's documentations, newest first, with the status as icon and description
		assertEquals(List.of(DOC + "03", DOC + "11", DOC + "12", DOC + "04"), column(table, 0));
		List<String> status = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// prepareRenderer yields the component exactly as painted for the status column (5),
			// so its icon and tooltip can be read.
			JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(row, 5), row, 5);
			assertNotNull(cell.getIcon());
			status.add(cell.getToolTipText());
		}
		assertEquals(List.of("grau (unsichtbar, V5)", "unsichtbar", "vollständig", "unsichtbar"), status);

		click(dialog, "Leere (Patient)");
		assertEquals(0, table.getRowCount());
		assertEquals("Es sind keine leere Dokumentationen von Musterfrau, Erika vorhanden.", dialog.getTitle());
		assertFalse(find(dialog, JButton.class).stream().filter(b -> b.getText().equals("Ausgewählte löschen")).findFirst().get().isEnabled());

		click(dialog, "Leere (alle Patienten)");
		assertEquals(List.of(DOC + "08", DOC + "07"), column(table, 0));
		selectRow(table, "07");
		click(dialog, "Ausgewählte löschen");
		assertTrue(TestInstallation.messageShown("1 Dokumentationen gelöscht."));
		assertEquals("0", value("SELECT COUNT(*) FROM DOCUMENTATION_SHORT WHERE ID_DOCUMENTATION = '" + DOC + "07'"));
		assertEquals("1", value("SELECT COUNT(*) FROM DOCUMENTATION_SHORT WHERE ID_DOCUMENTATION = '" + DOC + "08'"));

		// back on the patient's list: make documentation 4 visible, then fix the gray one (3); 11 is hidden, not gray
		assertEquals(4, table.getRowCount());
		selectRow(table, "04");
		click(dialog, "Ausgewählte sichtbar");
		assertTrue(TestInstallation.messageShown("1 Dokumentationen sichtbar geschaltet."));
		click(dialog, "Graue beheben");
		assertTrue(TestInstallation.messageShown("1 graue Dokumentationen wieder aktiv geschaltet."));
		// After both actions documentations 4 and 3 read 0, while 11 keeps 2 and 9 keeps 1, since
		// neither button touched them.
		assertEquals(List.of("0", "0", "2", "1"), List.of(value(INVISIBLE + "04'"), value(INVISIBLE + "03'"), value(INVISIBLE + "11'"),
				value(INVISIBLE + "09'")));
		// Disposing on the event thread keeps the dialog from remaining among Window.getWindows()
		// for later tests.
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}

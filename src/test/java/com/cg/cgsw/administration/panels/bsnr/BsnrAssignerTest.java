/*
 * Tests BsnrAssigner, which moves patients between practices: each side lists the patients of the
 * practice picked in its box, and the left side can narrow them to one doctor. After loadData the
 * test polls until the background task has given the patients their doctors and enabled the boxes,
 * then picks the right practice and a doctor, moves two patients, and polls until the move reaches
 * the database. Another test renames columns so that loading fails, and a third starts
 * BsnrDialogLauncher.main on its own thread and checks that closing the dialog ends the program
 * with 0.
 */
package com.cg.cgsw.administration.panels.bsnr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.administration.TestInstallation;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDoctorList;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * BSNR - Neuzuweisung: the filters of PatientsListModel, moving patients to another BSNR, the dialog alone.
 */
class BsnrAssignerTest {
	/**
	 * Organization ids of two sample practices and the id of a doctor of the first.
	 */
	private static final String SOMMER = "a1000000-0000-0000-0000-000000000001";
	private static final String MARKT = "a1000000-0000-0000-0000-000000000002";
	private static final String DR_SOMMER = "b1000000-0000-0000-0000-000000000001";

	@BeforeAll
	static void install() throws Exception {
		TestInstallation.create();
		TestInstallation.answerDialogs(pane -> 0);
	}

	@Test
	void movesSelectedPatientsOfADoctorToAnotherBsnr() throws Exception {
		BsnrAssigner view = new BsnrAssigner();
		SwingUtilities.invokeAndWait(view::loadData);
		JList<DtoPatientAdministrationTooljTreeShow> left = view.getListLeft();
		JList<DtoPatientAdministrationTooljTreeShow> right = view.getListRight();
		JComboBox cbLeft = view.getCbLeft();
		// AssingDoctorToPatientTask gives each patient the doctor of the newest documentation, then enables the boxes
		assertTrue(TestInstallation.waitFor(() -> cbLeft.isEnabled() && patients(left).stream()
				.anyMatch(patient -> patient.getLastName().equals("Weber") && DR_SOMMER.equals(patient.getMedicalPersonId()))));
		// Both boxes start on the same practice, so moving is disabled until the right box
		// changes.
		assertFalse(view.getBtnRight().isEnabled(), "both sides show the same BSNR");

		SwingUtilities.invokeAndWait(() -> select(view.getCbRight(), MARKT));
		// The expected lists are sorted by last name, the order in which the sides show their
		// patients.
		assertEquals(List.of("Musterfrau", "Musterfrau", "Mustermann", "Weber"), names(left));
		assertEquals(List.of("Schmidt", "Schulz"), names(right));
		assertTrue(view.getBtnRight().isEnabled());

		SwingUtilities.invokeAndWait(() -> select(view.getCbDocLeft(), DR_SOMMER));
		// the joined patient without documentations drops out
		assertEquals(List.of("Musterfrau", "Mustermann", "Weber"), names(left));

		SwingUtilities.invokeAndWait(() -> {
			// Indices 1 and 2 of the three filtered patients, the two names that show up on the
			// right afterwards.
			left.setSelectedIndices(new int[] { 1, 2 });
			view.getBtnRight().doClick();
		});
		assertEquals(List.of("Musterfrau"), names(left));
		assertEquals(List.of("Mustermann", "Schmidt", "Schulz", "Weber"), names(right));
		// ChangeBsnrTask: patients 1 and 6 and their four documentations now belong to the other BSNR
		assertTrue(TestInstallation.waitFor(() -> count("ORGANIZATION_2_PATIENT WHERE ID_ORGANIZATION = '" + MARKT
				+ "' AND ID_PATIENT IN ('d1000000-0000-0000-0000-000000000001', 'd1000000-0000-0000-0000-000000000006')") == 2
				&& count("DOCUMENTATION_SHORT WHERE ID_ORGANIZATION = '" + MARKT + "'") == 6));
		assertEquals(4, count("DOCUMENTATION_SHORT WHERE ID_ORGANIZATION = '" + SOMMER + "'"));
	}

	@Test
	void loadErrorsAreShown() throws Exception {
		// the doctors (read by the controller), then the doctor of each patient (read by AssingDoctorToPatientTask)
		DaoHandler dao = new DaoHandler("ADDON_CORE");
		// Each pair is a table and a column; renaming the column to X makes loading fail on it,
		// and the loop renames it back before the next pair.
		for (String[] column : new String[][] { { "LANR", "LANR" }, { "DOCUMENTATION_SHORT", "CREATED" } }) {
			TestInstallation.MESSAGES.clear();
			dao.updateQuery("RENAME COLUMN " + column[0] + "." + column[1] + " TO X");
			SwingUtilities.invokeAndWait(new BsnrAssigner()::loadData);
			// The error must contain the quoted end of the qualified column name, e.g.
			// ".CREATED'".
			assertTrue(TestInstallation.messageShown("." + column[1] + "'"), column[1]);
			dao.updateQuery("RENAME COLUMN " + column[0] + ".X TO " + column[1]);
		}
	}

	@Test
	void launcherShowsTheDialogAloneAndEndsTheProgramWhenItCloses() throws Exception {
		// The list collects the exit codes the program reports; the test waits for a 0 in it.
		List<Integer> exits = TestInstallation.trapExit();
		// main runs on its own thread, and the test polls for the shown dialog.
		new Thread(() -> BsnrDialogLauncher.main(new String[0])).start();
		assertTrue(TestInstallation.waitFor(() -> launcher() != null));
		BsnrDialogLauncher dialog = launcher();
		// The left practice box is reached by a fixed component path: first child of the content
		// pane, its first child, its first child; changing that layout breaks the lookup.
		Container pnlLeft = (Container) ((Container) dialog.getContentPane().getComponent(0)).getComponent(0);
		// All three sample practices are offered.
		assertEquals(3, ((JComboBox) pnlLeft.getComponent(0)).getItemCount());
		assertTrue(dialog.getContentPane().getHeight() >= 400, "the lists and the doctor box have room");
		SwingUtilities.invokeAndWait(dialog::dispose);
		assertTrue(TestInstallation.waitFor(() -> exits.contains(0)));
	}

	private static BsnrDialogLauncher launcher() {
		for (Window window : Window.getWindows()) {
			if (window instanceof BsnrDialogLauncher && window.isShowing()) {
				return (BsnrDialogLauncher) window;
			}
		}
		return null;
	}

	/**
	 * Serves both the practice boxes and the doctor box: a DtoOrganization matches by organization
	 * id, a DtoDoctorList by doctor id; && binds tighter than ||, so each pair of tests stays
	 * together.
	 */
	private static void select(JComboBox box, String id) {
		for (int i = 0; i < box.getItemCount(); i++) {
			Object item = box.getItemAt(i);
			if (item instanceof DtoOrganization && ((DtoOrganization) item).getOrganizationId().equals(id)
					|| item instanceof DtoDoctorList && ((DtoDoctorList) item).getMedicalPersonGuid().equals(id)) {
				box.setSelectedIndex(i);
			}
		}
	}

	private static <E> List<E> elements(ListModel<E> model) {
		List<E> elements = new ArrayList<E>();
		for (int i = 0; i < model.getSize(); i++) {
			elements.add(model.getElementAt(i));
		}
		return elements;
	}

	private static List<DtoPatientAdministrationTooljTreeShow> patients(JList<DtoPatientAdministrationTooljTreeShow> list) {
		return elements(list.getModel());
	}

	private static List<String> names(JList<DtoPatientAdministrationTooljTreeShow> list) {
		List<String> names = new ArrayList<String>();
		patients(list).forEach(patient -> names.add(patient.getLastName()));
		return names;
	}

	/**
	 * from is the part of the count query after the schema prefix, e.g. a table name and a WHERE
	 * clause.
	 */
	private static int count(String from) throws Exception {
		return Integer.parseInt(TestInstallation.value("SELECT COUNT(*) FROM ADDON_CORE." + from));
	}
}

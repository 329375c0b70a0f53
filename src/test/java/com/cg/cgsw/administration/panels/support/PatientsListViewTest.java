/*
 * Tests the patient tree and its detail fields, saving the AIS id, and toggling the delete flag.
 * It also supplies PATIENT, view, click and select to the documentation list test. Each test
 * builds a fresh PatientsListView over the database created once in database(). Tree nodes are
 * matched by patient id through a depth-first search below the root, and selection and clicks run
 * on the event thread so their effects are visible when the test continues.
 */
package com.cg.cgsw.administration.panels.support;

import static com.cg.cgsw.administration.TestInstallation.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.administration.TestInstallation;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Patient tree and fields, AIS-ID "Ändern", "Toggle" of the delete flag.
 */
class PatientsListViewTest {
	/**
	 * Patient id without its last digit; PATIENT + "2" is patient 2.
	 */
	static final String PATIENT = "d1000000-0000-0000-0000-00000000000";

	@BeforeAll
	static void database() throws Exception {
		TestInstallation.create();
		// The lambda returns 0 for any pane.
		TestInstallation.answerDialogs(pane -> 0);
	}

	static PatientsListView view() throws Exception {
		// One-element array so the lambda run on the event thread can hand the new view back.
		PatientsListView[] view = new PatientsListView[1];
		SwingUtilities.invokeAndWait(() -> view[0] = new PatientsListView());
		return view[0];
	}

	static void click(Container container, String text) throws Exception {
		// First JButton whose text matches exactly; get() throws if none does.
		JButton button = TestInstallation.find(container, JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
		SwingUtilities.invokeAndWait(button::doClick);
	}

	static TreeNode root(PatientsListView view) {
		return (TreeNode) view.getPatientsListTree().getModel().getRoot();
	}

	static String id(TreeNode node) {
		// Every node below the root is cast to the tree's DTO type.
		return ((DtoPatientAdministrationTooljTreeShow) node).getPatientId();
	}

	static void select(PatientsListView view, String patientId) throws Exception {
		// The DTO's getPath gives the node chain from the root, which is wrapped as a TreePath and
		// selected on the event thread, firing the view's selection handling.
		SwingUtilities.invokeAndWait(() -> view.getPatientsListTree().setSelectionPath(new TreePath(
				((DtoPatientAdministrationTooljTreeShow) find(root(view), patientId)).getPath())));
	}

	private static TreeNode find(TreeNode node, String patientId) {
		for (int i = 0; i < node.getChildCount(); i++) {
			// Depth-first: each child is compared first, then its own subtree searched; the node
			// passed in is never compared itself.
			TreeNode found = id(node.getChildAt(i)).equals(patientId) ? node.getChildAt(i) : find(node.getChildAt(i), patientId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static boolean picture(PatientsListView view, String name) {
		// Toolkit.getImage caches by URL, so the same Image object comes back as the view loaded
		// for that picture.
		Image image = Toolkit.getDefaultToolkit().getImage(PatientsListView.class.getResource("/com/cg/cgsw/administration/pictures/" + name));
		return TestInstallation.find(view, JLabel.class).stream().anyMatch(label -> label.getIcon() instanceof ImageIcon
				&& ((ImageIcon) label.getIcon()).getImage() == image);
	}

	@Test
	void treeShowsTheJoinedPatientUnderItsSuccessorAndAllWhenUnchecked() throws Exception {
		PatientsListView view = view();
		// By default only joined patients are shown: one root entry, Erika (patient 2), with
		// patient 7 nested beneath her.
		assertEquals(1, root(view).getChildCount());
		TreeNode erika = root(view).getChildAt(0);
		assertEquals(PATIENT + "2", id(erika));
		assertEquals("Musterfrau, Erika", erika.toString());
		assertEquals(1, erika.getChildCount());
		assertEquals(PATIENT + "7", id(erika.getChildAt(0)));

		SwingUtilities.invokeAndWait(view.getChckbxShowOnlyJoinedPatients()::doClick);
		// Unchecking shows all six patients at top level, yet 7 stays nested under 2.
		assertEquals(6, root(view).getChildCount());
		assertEquals(PATIENT + "7", id(find(root(view), PATIENT + "2").getChildAt(0)));
		// Checking again restores the single joined entry.
		SwingUtilities.invokeAndWait(view.getChckbxShowOnlyJoinedPatients()::doClick);
		assertEquals(1, root(view).getChildCount());
	}

	@Test
	void selectingAPatientFillsEveryFieldAndThePictureFollowsTheSex() throws Exception {
		PatientsListView view = view();
		select(view, PATIENT + "2");
		List<String> fields = List.of(view.getTxtPatientId().getText(), view.getTxtPatientIdOld().getText(),
				view.getTxtAisId().getText(), view.getTxtAddonId().getText(), view.getTxtSurname().getText(),
				view.getTxtForename().getText(), view.getTxtBIRTHDAY().getText(), view.getTxtAccessionDate().getText(),
				view.getTxtSEX().getText(), view.getTxtDisability().getText(), view.getTxtInsuranceNumber().getText(),
				view.getTxtID_IK().getText(), view.getTxtDeleteFlag().getText(), view.getTxtOrgNumber().getText(),
				view.getTxtINSURANCESTATE().getText(), view.getTxtID_STATEADDITION().getText(),
				view.getTxtID_COUNTRY().getText(), view.getTxtREADDATE().getText(), view.getTxtVALIDITYDATE().getText());
		// Field order matches the getters above; dates use dd.MM.yyyy, while the validity reads
		// "0928".
		assertEquals(List.of(PATIENT + "2", PATIENT + "7", "1002", "ADD0002", "Musterfrau", "Erika", "23.09.1956",
				"10.03.2014", "W", "keine", "A123456702", "1", "0", "[123456700] Praxis Dr. Sommer", "3000", "1", "D",
				"02.02.2012", "0928"), fields);
		assertTrue(picture(view, "woman.png"));
		assertFalse(picture(view, "man.png"));

		// Patient 1 is not joined, so the checkbox must be unchecked before it can be selected.
		SwingUtilities.invokeAndWait(view.getChckbxShowOnlyJoinedPatients()::doClick);
		select(view, PATIENT + "1");
		assertEquals("Mustermann", view.getTxtSurname().getText());
		assertTrue(picture(view, "man.png"));
	}

	@Test
	void aendernWritesTheAisIdThatANewStartShows() throws Exception {
		PatientsListView view = view();
		select(view, PATIENT + "7");
		view.getTxtAisId().setText("A-4711");
		click(view, "Ändern");
		assertEquals("A-4711", value("SELECT AISID FROM PATIENT WHERE ID_PATIENT = '" + PATIENT + "7'"));

		// A freshly built view reads the value back from the database, not from the old view's
		// field.
		PatientsListView restarted = view();
		select(restarted, PATIENT + "7");
		assertEquals("A-4711", restarted.getTxtAisId().getText());
	}

	@Test
	void toggleAfterDeveloperLoginFlipsTheDeleteFlag() throws Exception {
		PatientsListView view = view();
		String flag = "SELECT DELETEFLAG FROM VERIFICATION WHERE ID_VERIFICATION = '91000000-0000-0000-0000-000000000022'";
		JButton toggle = TestInstallation.find(view, JButton.class).stream().filter(b -> b.getText().equals("Toggle")).findFirst().get();
		// Disabled until developerLoginAction(true) enables it.
		assertFalse(toggle.isEnabled());
		view.developerLoginAction(true);
		assertTrue(toggle.isEnabled());

		select(view, PATIENT + "2");
		// Each click flips the flag between 0 and 1, both in the database row and in the shown
		// field.
		click(view, "Toggle");
		assertEquals("1", value(flag));
		assertEquals("1", view.getTxtDeleteFlag().getText());
		click(view, "Toggle");
		assertEquals("0", value(flag));
		assertEquals("0", view.getTxtDeleteFlag().getText());
	}
}

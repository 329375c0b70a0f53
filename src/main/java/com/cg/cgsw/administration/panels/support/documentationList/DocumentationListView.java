/*
 * Builds a modal dialog around a table whose models come from DocumentationListController, with
 * six buttons that reload the table or call a controller action and then report a count.
 * showDialog stores the patient and registers this view with the controller before the first load.
 * The first load and every button action go through run, which logs any exception and shows its
 * message in an error box instead of letting it escape. Since the dialog is made modal before
 * setVisible, showDialog blocks until the dialog is closed.
 */
package com.cg.cgsw.administration.panels.support.documentationList;

import com.cg.cgsw.administration.panels.utils.TableWithCustomRenderer;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;
import com.cg.cgsw.utilities.logger.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Dialog with the documentations of a patient: lists the empty ones (of the patient or of all patients),
 * deletes the selected empty ones, makes the selected visible and fixes the gray ones.
 */
public class DocumentationListView {

	/**
	 * These components are created once per view and reused when showDialog is called again; only
	 * dialog and patient are replaced.
	 */
	private final DocumentationListController controller = new DocumentationListController();
	private final TableWithCustomRenderer table = new TableWithCustomRenderer();
	private final JButton btnDelDocus = new JButton("Ausgewählte löschen");
	private final JButton btnDocuVisible = new JButton("Ausgewählte sichtbar");
	private final JButton btnFixGray = new JButton("Graue beheben");
	private JDialog dialog;
	private DtoPatientAdministrationTooljTreeShow patient;

	/**
	 * Shows the documentations of the patient in a modal dialog.
	 */
	public void showDialog(DtoPatientAdministrationTooljTreeShow patient, Component parent) {
		this.patient = patient;
		controller.setView(this);
		Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		dialog = new JDialog(owner);
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().setLayout(new BorderLayout());
		table.setAutoResizeMode(TableWithCustomRenderer.AUTO_RESIZE_OFF);
		dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new GridLayout(2, 3, 5, 5));
		addButton(buttons, new JButton("Alle Dokumentationen"), () -> showDocumentations());
		addButton(buttons, new JButton("Leere (Patient)"), () -> table.setModel(controller.getEmptyDocusTableModel(patient)));
		addButton(buttons, new JButton("Leere (alle Patienten)"), () -> table.setModel(controller.getEmptyDocusTableModel()));
		// The three action buttons are fields, so addButton wires their listeners only on the
		// first call. Their lambdas use the controller, table and current dialog fields, so later
		// calls still act on the current state.
		addButton(buttons, btnDelDocus, () -> done(controller.deleteEmptyDocus(table.getSelectedRows()) + " Dokumentationen gelöscht."));
		addButton(buttons, btnDocuVisible, () -> done(controller.fixInvisible(table.getSelectedRows()) + " Dokumentationen sichtbar geschaltet."));
		addButton(buttons, btnFixGray, () -> done(controller.fixGray() + " graue Dokumentationen wieder aktiv geschaltet."));
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);

		// Loaded before setVisible, because a modal setVisible(true) does not return until the
		// dialog closes.
		run(() -> showDocumentations());
		dialog.setSize(900, 400);
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}

	private interface Action {
		void run() throws Exception;
	}

	private void addButton(JPanel buttons, JButton button, Action action) {
		// the buttons of the fields keep their listener when the dialog is shown again
		if (button.getActionListeners().length == 0) {
			button.addActionListener(e -> run(action));
		}
		buttons.add(button);
	}

	private void run(Action action) {
		try {
			action.run();
		} catch (Exception e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			JOptionPane.showMessageDialog(dialog, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void showDocumentations() throws Exception {
		// Each reload shows all documentations of the patient, retitles the dialog, disables
		// delete and enables the other two action buttons.
		TableModel model = controller.getTableModel(patient);
		table.setModel(model);
		dialog.setTitle("Dokumentationen von " + patient.getLastName() + ", " + patient.getFirstName() + " (" + patient.getAisId() + ")");
		btnDelDocus.setEnabled(false);
		btnDocuVisible.setEnabled(true);
		btnFixGray.setEnabled(true);
	}

	private void done(String message) throws Exception {
		JOptionPane.showMessageDialog(dialog, message, "Hinweis", JOptionPane.INFORMATION_MESSAGE);
		// Reloaded after the message box is closed, so the table is back to the full list after
		// every action.
		showDocumentations();
	}

	/**
	 * Null until showDialog has run once.
	 */
	public JDialog getDialog() {
		return dialog;
	}

	public JButton getBtnDelDocus() {
		return btnDelDocus;
	}

	public JButton getBtnDocuVisible() {
		return btnDocuVisible;
	}

	public JButton getBtnFixGray() {
		return btnFixGray;
	}
}

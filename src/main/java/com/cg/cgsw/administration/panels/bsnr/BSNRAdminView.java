/*
 * Builds a panel laid out by absolute positions. A single-selection source list sits on the left
 * and a target list on the right, with three radio buttons and an execute button between them. One
 * BSNRAdminController, made in the constructor, listens to all four buttons and tells them apart
 * by action commands taken from that controller's constants. The lists stay empty until onLoadData
 * asks the controller for their models. The radio buttons share a group that, unlike a plain
 * ButtonGroup, can end with none selected.
 */
package com.cg.cgsw.administration.panels.bsnr;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * BSNR - Administration: activates or deactivates a BSNR, or moves its doctors and patients to another one.
 */
public class BSNRAdminView {

	private final JPanel mPanel = new JPanel();
	private final JList listBSNRQuelle = new JList();
	private final JList listBSNRZiel = new JList();
	private final JRadioButton rbAktivieren = new JRadioButton("Aktivieren");
	private final JRadioButton rbDeaktivieren = new JRadioButton("Deaktivieren");
	private final JRadioButton rbArztPatient = new JRadioButton("Arzt/Patienten verschieben");
	private final JButton ausfuehrenButton = new JButton("Ausführen");
	/**
	 * Created first in the constructor, because addRadioButton and the execute button register it
	 * as their listener.
	 */
	private final BSNRAdminController controller;
	// one option at a time; setSelected(model, false) clears the choice
	private final ButtonGroup options = new ButtonGroup() {
		@Override
		public void setSelected(ButtonModel model, boolean selected) {
			// A click on the chosen radio button asks its group to unselect it; here that clears
			// the group, so a second click leaves no option chosen. Selecting a button, or
			// unselecting one that is not chosen, takes the usual path.
			if (!selected && isSelected(model)) {
				clearSelection();
			} else {
				super.setSelected(model, selected);
			}
		}
	};

	public BSNRAdminView() {
		controller = new BSNRAdminController(this);
		// With no layout manager, every component needs the bounds set below.
		mPanel.setLayout(null);
		mPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "BSNR - Administration",
				TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

		JLabel lblQuelle = new JLabel("Quelle BSNR:");
		lblQuelle.setBounds(6, 25, 220, 14);
		mPanel.add(lblQuelle);
		// Only one BSNR can be picked on each side.
		listBSNRQuelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrQuelle = new JScrollPane(listBSNRQuelle);
		scrQuelle.setBounds(6, 45, 220, 380);
		mPanel.add(scrQuelle);

		JLabel lblZiel = new JLabel("Ziel BSNR:");
		lblZiel.setBounds(448, 25, 220, 14);
		mPanel.add(lblZiel);
		listBSNRZiel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrZiel = new JScrollPane(listBSNRZiel);
		scrZiel.setBounds(448, 45, 220, 380);
		mPanel.add(scrZiel);

		// The radio buttons sit at x 228, between the source list (6 + 220 = 226) and the target
		// list at 448, 30 px apart at y 60, 90 and 120.
		addRadioButton(rbAktivieren, BSNRAdminController.R_BUTTON_AKTIV, 60);
		addRadioButton(rbDeaktivieren, BSNRAdminController.R_BUTTON_DEAKTIV, 90);
		addRadioButton(rbArztPatient, BSNRAdminController.R_BUTTON_ARZT_PAT, 120);

		// The controller tells this button apart by this command constant.
		ausfuehrenButton.setActionCommand(BSNRAdminController.BUTTON_AUSFUEHREN);
		ausfuehrenButton.addActionListener(controller);
		ausfuehrenButton.setBounds(272, 170, 130, 23);
		mPanel.add(ausfuehrenButton);
	}

	/**
	 * Gives one radio button its command, the shared listener, bounds in the middle column, the
	 * exclusive group and a place on the panel.
	 */
	private void addRadioButton(JRadioButton radioButton, String actionCommand, int y) {
		radioButton.setActionCommand(actionCommand);
		radioButton.addActionListener(controller);
		radioButton.setBounds(228, y, 220, 23);
		options.add(radioButton);
		mPanel.add(radioButton);
	}

	/**
	 * Fills the source list with all BSNRs and the target list with the active ones.
	 */
	public void onLoadData() {
		// "" and "0" go to the controller as its argument; each call replaces the list's whole
		// model, and JList.setModel clears any selection made before.
		listBSNRQuelle.setModel(controller.getOrganisationsAsListModel(""));
		listBSNRZiel.setModel(controller.getOrganisationsAsListModel("0"));
	}

	public JPanel getMPanel() {
		return mPanel;
	}

	public JList getListBSNRQuelle() {
		return listBSNRQuelle;
	}

	public JList getListBSNRZiel() {
		return listBSNRZiel;
	}

	public JRadioButton getRbAktivieren() {
		return rbAktivieren;
	}

	public JRadioButton getRbDeaktivieren() {
		return rbDeaktivieren;
	}

	public JRadioButton getRbArztPatient() {
		return rbArztPatient;
	}

	public JButton getAusfuehrenButton() {
		return ausfuehrenButton;
	}
}

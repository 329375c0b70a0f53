/*
 * A Swing panel, laid out with absolute pixel coordinates, that shows a patient tree on the left
 * and a form of patient data fields on the right. One controller instance listens to the checkbox,
 * the tree's selection and mouse events, and every button. The buttons are told apart by their
 * action command strings. Getters expose the live tree, checkbox and text fields.
 * developerLoginAction switches the two privileged buttons on or off, and setLblPicture swaps the
 * portrait icon.
 */
package com.cg.cgsw.administration.panels.support;

import com.cg.cgsw.administration.common.EPath;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class PatientsListView extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * The controller is built during field initialization and receives this panel. That happens
	 * before the constructor body runs, so at that moment every component field of the panel is
	 * still null.
	 */
	private PatientslistViewController patientListViewController = new PatientslistViewController(this);
	private JTree patientsListTree;
	private JCheckBox chckbxShowOnlyJoinedPatients;
	private JTextField txtPatientId;
	private JTextField txtPatientIdOld;
	private JTextField txtAisId;
	private JTextField txtAddonId;
	private JTextField txtSurname;
	private JTextField txtForename;
	private JTextField txtAccessionDate;
	private JTextField txtDisability;
	private JTextField txtInsuranceNumber;
	private JTextField txtOrgNumber;
	private JLabel lblPicture;
	/**
	 * Declared final and assigned exactly once in the constructor, which is why, unlike the later
	 * text fields, it has no setter.
	 */
	private final JTextField txtDeleteFlag;
	private JButton btnToggleDeleteFlag;
	private JTextField txtBIRTHDAY;
	private JTextField txtID_COUNTRY;
	private JTextField txtINSURANCESTATE;
	private JTextField txtID_STATEADDITION;
	private JTextField txtVALIDITYDATE;
	private JTextField txtREADDATE;
	private JTextField txtID_IK;
	private JTextField txtSEX;
	private JButton btnKorrektur;
	private JButton btnKorrekturAll;
	private JButton btnExtraKorrekturAll;
	
	public PatientsListView()
	{		
		// With a null layout nothing is resized or reflowed, so every component must receive
		// explicit bounds, and moving or widening one means adjusting its neighbours' coordinates
		// by hand.
		setLayout(null);
		
		
		chckbxShowOnlyJoinedPatients = new JCheckBox("Zeige nur zusammengeführte Patienten");
		chckbxShowOnlyJoinedPatients.setBounds(6, 7, 240, 23);
		chckbxShowOnlyJoinedPatients.addActionListener(patientListViewController);
		
		// The listener is already attached, but setSelected fires no ActionEvent, so this initial
		// checked state does not trigger the controller's action handling.
		chckbxShowOnlyJoinedPatients.setSelected(true);
		add(chckbxShowOnlyJoinedPatients);

		patientsListTree = new JTree();
		// Setting the open, closed and leaf icons to null makes every node render as plain text
		// without folder or file icons.
		DefaultTreeCellRenderer treRenderer = new DefaultTreeCellRenderer();
		treRenderer.setOpenIcon(null);
		treRenderer.setClosedIcon(null);
		treRenderer.setLeafIcon(null);
		
		// Only one node can be selected at a time, so each selection event refers to a single
		// patient node or to none.
		patientsListTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		patientsListTree.setCellRenderer(treRenderer);
		patientsListTree.addTreeSelectionListener(patientListViewController);
		patientsListTree.addMouseListener(patientListViewController);
		JScrollPane scrPatientsListTree = new JScrollPane(patientsListTree);
		scrPatientsListTree.setBounds(6, 37, 240, 396);
		
		// Runs after the tree exists and its listeners are attached, but before the form fields
		// below are created, so their getters still return null at this point.
		patientListViewController.initPatientListTree();
		add(scrPatientsListTree);
		
		JPanel pnlPatientsData = new JPanel();
		// The inner panel has its own null layout, so all label and field bounds below are
		// relative to this panel, not to the outer one.
		pnlPatientsData.setBorder(new TitledBorder(null, "Patientendaten", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		pnlPatientsData.setBounds(256, 37, 406, 396);
		add(pnlPatientsData);
		pnlPatientsData.setLayout(null);
		
		// Labels start at y 32 and step by 25 pixels per row, and each row's text field sits 3
		// pixels higher (y 29, 54, 79, and so on) so that the two line up.
		JLabel lblPatientId = new JLabel("Patienten ID:");
		lblPatientId.setBounds(10, 32, 140, 14);
		pnlPatientsData.add(lblPatientId);
		
		JLabel lblPatientIdOld = new JLabel("Patienten ID (alt):");
		lblPatientIdOld.setBounds(10, 57, 140, 14);
		pnlPatientsData.add(lblPatientIdOld);
		
		JLabel lblAisId = new JLabel("AIS ID:");
		lblAisId.setBounds(10, 82, 140, 14);
		pnlPatientsData.add(lblAisId);
		
		JLabel lblAddonId = new JLabel("ADDON ID:");
		lblAddonId.setBounds(10, 107, 140, 14);
		pnlPatientsData.add(lblAddonId);
		
		JLabel lblSurname = new JLabel("Nachname:");
		lblSurname.setBounds(10, 132, 140, 14);
		pnlPatientsData.add(lblSurname);
		
		JLabel lblForename = new JLabel("Vorname:");
		lblForename.setBounds(10, 157, 140, 14);
		pnlPatientsData.add(lblForename);
		
		// This combined label covers two fields on one row: txtBIRTHDAY at x 160 and
		// txtAccessionDate at x 285. Sex and disability, and insurance number and IK, are paired
		// the same way.
		JLabel lblAccessionDate = new JLabel("Geboren am / Beitrittsdatum:");
		lblAccessionDate.setBounds(10, 182, 140, 14);
		pnlPatientsData.add(lblAccessionDate);
		
		JLabel lblDisability = new JLabel("Geschlecht / Invalidität:");
		lblDisability.setBounds(10, 207, 140, 14);
		pnlPatientsData.add(lblDisability);
		
		JLabel lblInsuranceNumber = new JLabel("Versichertennummer / IK:");
		lblInsuranceNumber.setBounds(10, 232, 140, 14);
		pnlPatientsData.add(lblInsuranceNumber);
		
		// Labels the row of txtDeleteFlag and the Toggle button.
		JLabel lblInvisibility = new JLabel("Gelöscht:");
		lblInvisibility.setBounds(10, 257, 140, 14);
		pnlPatientsData.add(lblInvisibility);
		
		JLabel lblOrgNumber = new JLabel("Praxiszuordnung:");
		lblOrgNumber.setBounds(10, 282, 140, 14);
		pnlPatientsData.add(lblOrgNumber);
		
		JLabel lblState = new JLabel("Status / Ergänzung / Land:");
		lblState.setBounds(10, 307, 140, 14);
		pnlPatientsData.add(lblState);
		
		JLabel lblReadDate = new JLabel("Einlesedatum / Gültig bis:");
		lblReadDate.setBounds(10, 332, 140, 14);
		pnlPatientsData.add(lblReadDate);
		
		JButton btnSavePatient = new JButton("Ändern");
		btnSavePatient.setBounds(308, 79, 88, 19);		
		// The action command is the string the shared listener receives in its ActionEvent, so it
		// identifies which button was pressed. Renaming it changes what the controller sees.
		btnSavePatient.setActionCommand("btnSavePatient");
		btnSavePatient.addActionListener(patientListViewController);
		pnlPatientsData.add(btnSavePatient);
		
		btnToggleDeleteFlag = new JButton("Toggle");
		btnToggleDeleteFlag.setBounds(308, 254, 88, 19);
		btnToggleDeleteFlag.setActionCommand("btnToggleDeleteFlag");
		btnToggleDeleteFlag.addActionListener(patientListViewController);
		// Starts disabled and is only switched on through developerLoginAction(true).
		btnToggleDeleteFlag.setEnabled(false);
		pnlPatientsData.add(btnToggleDeleteFlag);
		
		txtPatientId = new JTextField();
		txtPatientId.setBounds(160, 29, 236, 20);
		pnlPatientsData.add(txtPatientId);
		txtPatientId.setColumns(10);
		
		txtPatientIdOld = new JTextField();
		txtPatientIdOld.setColumns(10);
		txtPatientIdOld.setBounds(160, 54, 236, 20);
		pnlPatientsData.add(txtPatientIdOld);
		
		txtAisId = new JTextField();
		txtAisId.setColumns(10);
		// Only 146 pixels wide, so the Ändern button at x 308 fits beside it on the same row.
		txtAisId.setBounds(160, 79, 146, 20);
		pnlPatientsData.add(txtAisId);
		
		txtAddonId = new JTextField();
		txtAddonId.setColumns(10);
		txtAddonId.setBounds(160, 104, 236, 20);
		pnlPatientsData.add(txtAddonId);
		
		txtSurname = new JTextField();
		txtSurname.setColumns(10);
		txtSurname.setBounds(160, 129, 236, 20);
		pnlPatientsData.add(txtSurname);
		
		txtForename = new JTextField();
		txtForename.setColumns(10);
		txtForename.setBounds(160, 154, 236, 20);
		pnlPatientsData.add(txtForename);
		
		txtAccessionDate = new JTextField();
		txtAccessionDate.setColumns(10);
		txtAccessionDate.setBounds(285, 179, 111, 20);
		pnlPatientsData.add(txtAccessionDate);
		
		txtDisability = new JTextField();
		txtDisability.setColumns(10);
		txtDisability.setBounds(285, 204, 111, 20);
		pnlPatientsData.add(txtDisability);
		
		txtInsuranceNumber = new JTextField();
		txtInsuranceNumber.setColumns(10);
		txtInsuranceNumber.setBounds(160, 229, 120, 20);
		pnlPatientsData.add(txtInsuranceNumber);
		
		txtDeleteFlag = new JTextField();
		txtDeleteFlag.setColumns(10);
		txtDeleteFlag.setBounds(160, 254, 146, 20);
		pnlPatientsData.add(txtDeleteFlag);
		
		txtOrgNumber = new JTextField();
		txtOrgNumber.setColumns(10);
		txtOrgNumber.setBounds(160, 279, 236, 20);
		pnlPatientsData.add(txtOrgNumber);
		
		// Created after the fields on its row but placed to their left. The creation order here
		// does not follow the visual order.
		txtBIRTHDAY = new JTextField();
		txtBIRTHDAY.setColumns(10);
		txtBIRTHDAY.setBounds(160, 179, 120, 20);
		pnlPatientsData.add(txtBIRTHDAY);
		
		txtSEX = new JTextField();
		txtSEX.setColumns(10);
		txtSEX.setBounds(160, 204, 120, 20);
		pnlPatientsData.add(txtSEX);
		
		txtID_IK = new JTextField();
		txtID_IK.setColumns(10);
		txtID_IK.setBounds(285, 229, 111, 20);
		pnlPatientsData.add(txtID_IK);
		
		// Status, addition and country share one row as three 50-pixel fields at x 160, 215 and
		// 270, with 5-pixel gaps between them.
		txtINSURANCESTATE = new JTextField();
		txtINSURANCESTATE.setColumns(10);
		txtINSURANCESTATE.setBounds(160, 304, 50, 20);
		pnlPatientsData.add(txtINSURANCESTATE);
		
		txtID_STATEADDITION = new JTextField();
		txtID_STATEADDITION.setColumns(10);
		txtID_STATEADDITION.setBounds(215, 304, 50, 20);
		pnlPatientsData.add(txtID_STATEADDITION);
		
		txtID_COUNTRY = new JTextField();
		txtID_COUNTRY.setColumns(10);
		txtID_COUNTRY.setBounds(270, 304, 50, 20);
		pnlPatientsData.add(txtID_COUNTRY);
		
		// The read date (80 px) and validity date (75 px) end at x 320, which leaves room for the
		// 64-pixel picture at x 332.
		txtREADDATE = new JTextField();
		txtREADDATE.setColumns(10);
		txtREADDATE.setBounds(160, 329, 80, 20);
		pnlPatientsData.add(txtREADDATE);
		
		txtVALIDITYDATE = new JTextField();
		txtVALIDITYDATE.setColumns(10);
		txtVALIDITYDATE.setBounds(245, 329, 75, 20);
		pnlPatientsData.add(txtVALIDITYDATE);
		
		btnExtraKorrekturAll = new JButton("Extra korrigieren");
		btnExtraKorrekturAll.setBounds(10, 370, 150, 19);		
		btnExtraKorrekturAll.setActionCommand("btnExtraKorrekturAll");
		btnExtraKorrekturAll.addActionListener(patientListViewController);
		// Disabled like the Toggle button, whereas the Alle korrigieren button next to it stays
		// enabled no matter what the login state is.
		btnExtraKorrekturAll.setEnabled(false);
		pnlPatientsData.add(btnExtraKorrekturAll);
		
		btnKorrekturAll = new JButton("Alle korrigieren");
		btnKorrekturAll.setBounds(165, 370, 150, 19);		
		btnKorrekturAll.setActionCommand("btnKorrekturAll");
		btnKorrekturAll.addActionListener(patientListViewController);
		pnlPatientsData.add(btnKorrekturAll);
		
		lblPicture = new JLabel("");
		// The icon path is resolved relative to this class's package through the path from EPath.
		// If the file is absent, getResource returns null and this ImageIcon constructor cannot
		// build an icon from it.
		lblPicture.setIcon(new ImageIcon(PatientsListView.class.getResource(EPath.PATH_ICON_RESOURCES.getPath() + "man.png")));
		lblPicture.setBounds(332, 321, 64, 64);
		pnlPatientsData.add(lblPicture);
	}
	
	/**
	 * The Boolean is unboxed by the negation, so passing null throws a NullPointerException. false
	 * loads woman.png and true loads man.png, each time creating a new icon.
	 */
	public void setLblPicture(Boolean man)
	{
		if(!man)
			lblPicture.setIcon(new ImageIcon(PatientsListView.class.getResource(EPath.PATH_ICON_RESOURCES.getPath() + "woman.png")));		
		else
			lblPicture.setIcon(new ImageIcon(PatientsListView.class.getResource(EPath.PATH_ICON_RESOURCES.getPath() + "man.png")));
	}
	
	/**
	 * Each getter returns the component that is actually displayed, so callers read and write its
	 * text directly.
	 */
	public JTextField getTxtPatientId() {
		return txtPatientId;
	}

	public JTextField getTxtPatientIdOld() {
		return txtPatientIdOld;
	}

	public JTextField getTxtAisId() {
		return txtAisId;
	}

	public JTextField getTxtAddonId() {
		return txtAddonId;
	}

	public JTextField getTxtSurname() {
		return txtSurname;
	}

	public JTextField getTxtForename() {
		return txtForename;
	}

	public JTextField getTxtAccessionDate() {
		return txtAccessionDate;
	}

	public JTextField getTxtDisability() {
		return txtDisability;
	}

	public JTextField getTxtInsuranceNumber() {
		return txtInsuranceNumber;
	}


	public JTree getPatientsListTree() {
		return patientsListTree;
	}

	public JCheckBox getChckbxShowOnlyJoinedPatients() {
		return chckbxShowOnlyJoinedPatients;
	}


	/**
	 * Enables or disables both privileged buttons together, for example false greys out Toggle and
	 * Extra korrigieren. The save button and Alle korrigieren are not affected.
	 */
	public void developerLoginAction(boolean loggedIn) {
		btnToggleDeleteFlag.setEnabled(loggedIn);
		btnExtraKorrekturAll .setEnabled(loggedIn);	
	}

	public JTextField getTxtOrgNumber() {
		return txtOrgNumber;
	}

	public JTextField getTxtDeleteFlag() {
		return txtDeleteFlag;
	}

	public JTextField getTxtBIRTHDAY() {
		return txtBIRTHDAY;
	}

	/**
	 * Only replaces the field reference. The new component is not added to the panel and the old
	 * one is not removed, so the screen keeps showing the original field while the getter returns
	 * the replacement. The other set methods below behave the same way.
	 */
	public void setTxtBIRTHDAY(JTextField txtBIRTHDAY) {
		this.txtBIRTHDAY = txtBIRTHDAY;
	}

	public JTextField getTxtID_COUNTRY() {
		return txtID_COUNTRY;
	}

	public void setTxtID_COUNTRY(JTextField txtID_COUNTRY) {
		this.txtID_COUNTRY = txtID_COUNTRY;
	}

	public JTextField getTxtINSURANCESTATE() {
		return txtINSURANCESTATE;
	}

	public void setTxtINSURANCESTATE(JTextField txtINSURANCESTATE) {
		this.txtINSURANCESTATE = txtINSURANCESTATE;
	}

	public JTextField getTxtID_STATEADDITION() {
		return txtID_STATEADDITION;
	}

	public void setTxtID_STATEADDITION(JTextField txtID_STATEADDITION) {
		this.txtID_STATEADDITION = txtID_STATEADDITION;
	}

	public JTextField getTxtVALIDITYDATE() {
		return txtVALIDITYDATE;
	}

	public void setTxtVALIDITYDATE(JTextField txtVALIDITYDATE) {
		this.txtVALIDITYDATE = txtVALIDITYDATE;
	}

	public JTextField getTxtREADDATE() {
		return txtREADDATE;
	}

	public void setTxtREADDATE(JTextField txtREADDATE) {
		this.txtREADDATE = txtREADDATE;
	}

	public JTextField getTxtID_IK() {
		return txtID_IK;
	}

	public void setTxtID_IK(JTextField txtID_IK) {
		this.txtID_IK = txtID_IK;
	}

	public JTextField getTxtSEX() {
		return txtSEX;
	}

	public void setTxtSEX(JTextField txtSEX) {
		this.txtSEX = txtSEX;
	}
}

/*
 * Builds a two-column BSNR reassignment panel. An organization combo box, a doctor combo box and a
 * patient list sit on the left, two arrow buttons sit in the middle, and an organization combo box
 * and a patient list sit on the right. The UI is created inside `contentPane`, which is exposed as
 * the root component. `loadData` creates a `BsnrAssignerController`, registers it as the action
 * listener on the buttons and the three visible combo boxes, installs the controller's models, and
 * then filters each patient list by the organization selected in its combo box.
 */
package com.cg.cgsw.administration.panels.bsnr;

import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class BsnrAssigner extends JPanel {

	private JPanel contentPane;

	private JPanel pnlButtons;
	private JPanel pnlLeft;
	private JPanel pnlRight;

	private JButton btnRight;
	private JButton btnLeft;

	private JList listLeft;
	private JList listRight;

	private JComboBox cbLeft;
	private JComboBox cbRight;
	private JComboBox cbDocLeft;
	private JComboBox cbDocRight;

	public BsnrAssigner() {
		$$$setupUI$$$();
		super.doLayout();
	}

	public void loadData() {
		// Every call creates a new controller and adds another set of listeners to the same
		// components. Nothing is wired if the doctors could not be loaded.
		final BsnrAssignerController controller = new BsnrAssignerController(this);
		if (controller.getDoctors() == null) {
			// die Daten konnten nicht geladen werden, der Controller hat den Fehler gemeldet
			return;
		}

		btnRight.setActionCommand(BsnrAssignerController.BUTTON_RIGHT);
		btnRight.addActionListener(controller);

		btnLeft.setActionCommand(BsnrAssignerController.BUTTON_LEFT);
		btnLeft.addActionListener(controller);

		// The right and left combo boxes each get the result of their own call.
		cbRight.setModel(controller.getOrganisationsAsListModel());
		cbRight.setActionCommand(BsnrAssignerController.COMBOBOX_RIGHT);
		cbRight.addActionListener(controller);

		cbLeft.setModel(controller.getOrganisationsAsListModel());
		cbLeft.addActionListener(controller);
		cbLeft.setActionCommand(BsnrAssignerController.COMBOBOX_LEFT);

		// Only the left doctor combo box gets a model. The right one stays hidden and unwired.
		cbDocLeft.setModel(controller.getDoctorsAsListModel());
		cbDocLeft.addActionListener(controller);
		cbDocLeft.setActionCommand(BsnrAssignerController.COMBOBOX_LEFT_DOCTOR);

		// Two separate calls give each side its own model, so the left and right BSNR filters are
		// set independently.
		final PatientsListModel rightModel = controller.getPatientsAsListModel();
		final PatientsListModel leftModel = controller.getPatientsAsListModel();

		listRight.setModel(rightModel);
		listLeft.setModel(leftModel);

		// Expects the combo box to have a selected organization; if its model is empty, the
		// selected item is null here.
		final DtoOrganization selectedItemRight = (DtoOrganization) cbRight.getSelectedItem();
		rightModel.setCurrentBsnrFilter(selectedItemRight.getOrganizationId());

		final DtoOrganization selectedItemLeft = (DtoOrganization) cbLeft.getSelectedItem();
		leftModel.setCurrentBsnrFilter(selectedItemLeft.getOrganizationId());

		// Runs last, after both lists are filtered, so the enabled state of the buttons reflects
		// the initial selections.
		controller.checkForDisabledButtons();
	}

	private void createUIComponents() {

	}

	/**
	 * Creates the whole layout in `contentPane`. Its inner panel places the left column WEST, the
	 * buttons CENTER and the right column EAST with a 4 px horizontal gap.
	 */
	private void $$$setupUI$$$() {
		contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout(0, 0));
		contentPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "BSNR - Neuzuweisung", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout(4, 0));
		contentPane.add(panel1, BorderLayout.CENTER);
		pnlLeft = new JPanel();
		pnlLeft.setLayout(new BorderLayout(0, 0));
		// The column is fixed at 290 px wide. A height of -1 is given for the minimum and
		// preferred sizes, so only the width is constrained.
		pnlLeft.setMaximumSize(new Dimension(290, Integer.MAX_VALUE));
		pnlLeft.setMinimumSize(new Dimension(290, -1));
		pnlLeft.setPreferredSize(new Dimension(290, -1));
		pnlLeft.setVisible(true);
		panel1.add(pnlLeft, BorderLayout.WEST);
		cbLeft = new JComboBox();
		final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
		cbLeft.setModel(defaultComboBoxModel1);
		pnlLeft.add(cbLeft, BorderLayout.NORTH);
		cbDocLeft = new JComboBox();
		pnlLeft.add(cbDocLeft, BorderLayout.CENTER);
		final JScrollPane scrollPane1 = new JScrollPane();
		pnlLeft.add(scrollPane1, BorderLayout.SOUTH);
		listLeft = new JList();
		final DefaultListModel defaultListModel1 = new DefaultListModel();
		listLeft.setModel(defaultListModel1);
		scrollPane1.setViewportView(listLeft);
		pnlButtons = new JPanel();
		pnlButtons.setLayout(new BorderLayout(0, 0));
		// The button column is 50 px wide. Its minimum and preferred height of 105 px leaves room
		// for the two labels and both arrow buttons.
		pnlButtons.setMaximumSize(new Dimension(50, Integer.MAX_VALUE));
		pnlButtons.setMinimumSize(new Dimension(50, 105));
		pnlButtons.setPreferredSize(new Dimension(50, 105));
		panel1.add(pnlButtons, BorderLayout.CENTER);
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new BorderLayout(0, 0));
		pnlButtons.add(panel2, BorderLayout.NORTH);
		final JLabel label1 = new JLabel();
		label1.setHorizontalAlignment(SwingConstants.CENTER);
		label1.setHorizontalTextPosition(SwingConstants.CENTER);
		label1.setText("BSNR");
		panel2.add(label1, BorderLayout.NORTH);
		final JLabel label2 = new JLabel();
		label2.setHorizontalAlignment(SwingConstants.CENTER);
		label2.setHorizontalTextPosition(SwingConstants.CENTER);
		label2.setText("Arzt");
		panel2.add(label2, BorderLayout.CENTER);
		btnRight = new JButton();
		// Both arrow icons are loaded as resources from the classpath, and the buttons show no
		// text.
		btnRight.setIcon(new ImageIcon(getClass().getResource("/com/cg/cgsw/administration/pictures/navigate_right.png")));
		btnRight.setText("");
		pnlButtons.add(btnRight, BorderLayout.CENTER);
		btnLeft = new JButton();
		btnLeft.setIcon(new ImageIcon(getClass().getResource("/com/cg/cgsw/administration/pictures/navigate_left.png")));
		btnLeft.setText("");
		pnlButtons.add(btnLeft, BorderLayout.SOUTH);
		pnlRight = new JPanel();
		pnlRight.setLayout(new BorderLayout(0, 0));
		pnlRight.setMaximumSize(new Dimension(290, Integer.MAX_VALUE));
		pnlRight.setMinimumSize(new Dimension(290, -1));
		pnlRight.setPreferredSize(new Dimension(290, -1));
		panel1.add(pnlRight, BorderLayout.EAST);
		cbRight = new JComboBox();
		pnlRight.add(cbRight, BorderLayout.NORTH);
		final JLabel label3 = new JLabel();
		label3.setText("");
		// An empty label fills the right column's centre slot, opposite the left doctor combo box.
		pnlRight.add(label3, BorderLayout.CENTER);
		final JPanel panel3 = new JPanel();
		panel3.setLayout(new BorderLayout(0, 0));
		pnlRight.add(panel3, BorderLayout.SOUTH);
		cbDocRight = new JComboBox();
		// The right doctor combo box is disabled, unfocusable and invisible, has no getter, and
		// gets no model in `loadData`.
		cbDocRight.setEnabled(false);
		cbDocRight.setFocusable(false);
		cbDocRight.setVisible(false);
		panel3.add(cbDocRight, BorderLayout.NORTH);
		final JScrollPane scrollPane2 = new JScrollPane();
		panel3.add(scrollPane2, BorderLayout.CENTER);
		listRight = new JList();
		final DefaultListModel defaultListModel2 = new DefaultListModel();
		listRight.setModel(defaultListModel2);
		scrollPane2.setViewportView(listRight);
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		// Returns `contentPane`, the panel that holds the whole layout built in `$$$setupUI$$$`.
		return contentPane;
	}

	public JPanel getContentPane() {
		return contentPane;
	}

	public JButton getBtnRight() {
		return btnRight;
	}

	public JButton getBtnLeft() {
		return btnLeft;
	}

	public JList getListLeft() {
		return listLeft;
	}

	public JList getListRight() {
		return listRight;
	}

	public JComboBox getCbLeft() {
		return cbLeft;
	}

	public JComboBox getCbRight() {
		return cbRight;
	}

	public JComboBox getCbDocLeft() {
		return cbDocLeft;
	}
}

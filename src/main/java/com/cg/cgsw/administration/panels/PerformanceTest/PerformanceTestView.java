/*
 * Builds the performance-test panel with absolute positions. It holds three mutually exclusive
 * radio buttons that pick what to time, with the first preselected, plus a start button and a
 * read-only text area in a scroll pane. A PerformanceTestController made with this view receives
 * the button's action. The getters hand the components to other classes.
 */
package com.cg.cgsw.administration.panels.PerformanceTest;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Performancetest: times the cost-unit update, the patient list or the recall list.
 */
public class PerformanceTestView {

	private final JPanel mainPanel = new JPanel();
	private final JRadioButton rbCostUnitUpdate = new JRadioButton("Update Kostenträger", true);
	private final JRadioButton rbAufrufPatListe = new JRadioButton("Aufruf Patientenliste");
	private final JRadioButton rbAufrufRecallListe = new JRadioButton("Aufruf Recallliste");
	private final JTextArea editorTextArea = new JTextArea();

	public PerformanceTestView() {
		// With no layout manager, a component shows only within the bounds set on it.
		mainPanel.setLayout(null);
		ButtonGroup group = new ButtonGroup();
		JRadioButton[] radioButtons = { rbCostUnitUpdate, rbAufrufPatListe, rbAufrufRecallListe };
		// The buttons stack 30 px apart, since y = 10 + 30·i gives 10, 40 and 70.
		for (int i = 0; i < radioButtons.length; i++) {
			group.add(radioButtons[i]);
			radioButtons[i].setBounds(10, 10 + 30 * i, 200, 23);
			mainPanel.add(radioButtons[i]);
		}
		JButton btnExec = new JButton("Starten");
		// This is the command string by which a listener can tell this button apart.
		btnExec.setActionCommand("btnExec");
		btnExec.addActionListener(new PerformanceTestController(this));
		btnExec.setBounds(10, 110, 120, 23);
		mainPanel.add(btnExec);

		// Not editable, so the area only shows text put into it.
		editorTextArea.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(editorTextArea);
		scrollPane.setBounds(220, 10, 444, 426);
		mainPanel.add(scrollPane);
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	public JRadioButton getRbCostUnitUpdate() {
		return rbCostUnitUpdate;
	}

	public JRadioButton getRbAufrufPatListe() {
		return rbAufrufPatListe;
	}

	public JRadioButton getRbAufrufRecallListe() {
		return rbAufrufRecallListe;
	}

	public JTextArea getEditorTextArea() {
		return editorTextArea;
	}
}

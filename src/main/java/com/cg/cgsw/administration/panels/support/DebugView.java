/*
 * Builds a maintenance panel with two tabs of repair buttons, each with a description label, plus
 * an encoding combo box and a read-only info area below the tabs. Every button sends its action
 * command to the one DebugViewController created with this view. During construction the view asks
 * that controller for the encoding list, the encoding label text and the browser status. Output
 * comes back through addToInfoArea. Layout is absolute throughout: every component is placed with
 * setBounds inside null-layout containers.
 */
package com.cg.cgsw.administration.panels.support;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class DebugView extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Command strings that the controller can match against ActionEvent.getActionCommand; buttons
	 * take them through setActionCommand.
	 */
	public static final String ENCODING_LABEL = "Zeichensatzkodierung ändern ";
	public static final String REASSIGN_BSNR = "Reassign bsnr";
	public static final String FIX_0012 = "Fix 0012";
	public static final String FIX_GRAY = "FIX_GRAY";
	public static final String USE_EXTERNAL_BROWSER = "USE_EXTERNAL_BROWSER";
	public static final String SPLIT_EGK_TABLE = "SPLIT_EGK_TABLE";
	public static final String DISABLE_KVK_WARNING = "DISABLE_KVK_WARNING";
	public static final String PATIENT_UNDELETE = "PATIENT_UNDELETE";
	public static final String DOUBLE_CASENO = "DOUBLE_CASENO";
	public static final String REREAD_SDDA = "REREAD_SDDA";
	public static final String PLAUSICHECK_SHOW_COMPLETE_DMP = "PLAUSICHECK_SHOW_COMPLETE_DMP";
	public static final String PLAUSICHECK_SHOW_REDUCED_DMP = "PLAUSICHECK_SHOW_REDUCED_DMP";
	public static final String DOUBLE_USER = "DOUBLE_USER";

	private final JTextArea infoArea;
	/**
	 * Field initializers run before the constructor body, so the controller receives this while
	 * every component field is still null; it exists before the buttons register it as their
	 * listener.
	 */
	private DebugViewController debugViewController = new DebugViewController(
			this);
	private final JLabel lblChangeEncoding;
	private JComboBox<String> cbFileEncoding;
	/**
	 * Unlike the other labels it is public and has no getter.
	 */
	public final JLabel lblUseExternalBrowser;
	private final JLabel lblKvkBlock;
	private JTabbedPane pane;

	private JComponent panel1;
	private JComponent panel2;

	public DebugView() {
		// With a null layout nothing is sized automatically; the tab pane and the scroller are
		// each given explicit bounds.
		setLayout(null);

		JButton btnUnlockDispatch = new JButton("Versand entsperren");
		btnUnlockDispatch.setToolTipText("Versand entsperren");
		// First-tab buttons share x=10 and width 161; rows start at y=11, 45 and 79, 34 pixels
		// apart, with the next group starting at 133.
		btnUnlockDispatch.setBounds(10, 11, 161, 23);
		btnUnlockDispatch.setActionCommand("Unlock Dispatch");
		btnUnlockDispatch.addActionListener(debugViewController);

		JButton btnToggleConsole = new JButton("Konsole ein-/ausblenden");
		btnToggleConsole.setToolTipText("Konsole ein-/ausblenden");
		btnToggleConsole.setBounds(10, 45, 161, 23);
		btnToggleConsole.setActionCommand("Toggle Console");
		btnToggleConsole.addActionListener(debugViewController);

		JButton btnChangeEncoding = new JButton("Encoding ändern");
		btnChangeEncoding.setToolTipText("Encoding ändern");
		btnChangeEncoding.setBounds(10, 79, 161, 23);
		btnChangeEncoding.setActionCommand("Change Encoding");
		btnChangeEncoding.addActionListener(debugViewController);

		JButton btnFix0012 = new JButton("Korrigiere 0012");
		btnFix0012.setToolTipText("Korrigiere 0012");
		btnFix0012.setBounds(10, 133, 161, 23);
		btnFix0012.setActionCommand(FIX_0012);
		btnFix0012.addActionListener(debugViewController);

		JButton btnReassignBsnr = new JButton("BSNR neuzuweisen");
		btnReassignBsnr.setToolTipText("BSNR neuzuweisen");
		btnReassignBsnr.setBounds(10, 167, 161, 23);
		btnReassignBsnr.setActionCommand(REASSIGN_BSNR);
		btnReassignBsnr.addActionListener(debugViewController);

		// The path is resolved from the classpath root through the class loader, so the image must
		// be packaged at exactly that location.
		ImageIcon icon = new ImageIcon(
				getClass().getClassLoader().getResource(
						"com/cg/cgsw/image/medium/bullet_square_glass_grey.png"));
		// The grey square icon is shown before the text "- beheben".
		JButton btnFixGray = new JButton("- beheben");
		btnFixGray.setIcon(icon);
		btnFixGray.setToolTipText("Graue Dokus zurücksetzen");
		btnFixGray.setBounds(10, 201, 161, 23);
		btnFixGray.setActionCommand(FIX_GRAY);
		btnFixGray.addActionListener(debugViewController);

		JButton btnUseExternalBrowser = new JButton("Browser deaktivieren");
		btnUseExternalBrowser
				.setToolTipText("Aktiviert/Deaktiviert den internen Browser auf dem aktuellen Rechner");
		btnUseExternalBrowser.setBounds(10, 229, 161, 23);
		btnUseExternalBrowser.setActionCommand(USE_EXTERNAL_BROWSER);
		btnUseExternalBrowser.addActionListener(debugViewController);
		btnUseExternalBrowser.setEnabled(true);

		JButton btnKvKBlock = new JButton("Warnhinweis aufheben");
		btnKvKBlock.setToolTipText("");
		// Second-tab coordinates restart at y=11 because they are relative to panel2; this tab
		// uses width 180 and labels at x=199.
		btnKvKBlock.setBounds(10, 11, 180, 23);
		btnKvKBlock.setActionCommand(DISABLE_KVK_WARNING);
		btnKvKBlock.addActionListener(debugViewController);
		btnKvKBlock.setEnabled(true);

		JButton btnPatientEntloeschen = new JButton(
				"\"Gelöschte\" Patienten reaktivieren");
		btnPatientEntloeschen.setToolTipText("\"Gelöschte\" Patienten reaktivieren");
		btnPatientEntloeschen.setBounds(10, 45, 180, 23);
		// A 9-point font lets the longer caption fit the 180-pixel button width.
		btnPatientEntloeschen.setFont(new Font("SansSerif", Font.PLAIN, 9));
		btnPatientEntloeschen.setActionCommand(PATIENT_UNDELETE);
		btnPatientEntloeschen.addActionListener(debugViewController);
		btnPatientEntloeschen.setEnabled(true);

		JButton btnDoubleCasenumber = new JButton("Doppelte Fallnr. ausgeben");
		btnDoubleCasenumber.setToolTipText("Gibt Liste von doppelten Fallnummern aus");
		btnDoubleCasenumber.setBounds(10, 79, 180, 23);
		btnDoubleCasenumber.setEnabled(true);
		btnDoubleCasenumber.setActionCommand(DOUBLE_CASENO);
		btnDoubleCasenumber.addActionListener(debugViewController);

		JButton btnReReadSDDA = new JButton("SDDA-Datei neu einlesen");
		btnReReadSDDA.setToolTipText("Liest die Datenannahmestellen erneut ein.");
		btnReReadSDDA.setBounds(10, 113, 180, 23);
		btnReReadSDDA.setEnabled(true);
		btnReReadSDDA.setActionCommand(REREAD_SDDA);
		btnReReadSDDA.addActionListener(debugViewController);

		JButton btnPlausiCheckShowReduced = new JButton("Reduzierte Ansicht, Schnellstart");
		btnPlausiCheckShowReduced.setToolTipText("Reduzierte Ansicht, Dokuschnellstart - für Plausibilitätscheck");
		btnPlausiCheckShowReduced.setBounds(10, 147, 180, 23);
		btnPlausiCheckShowReduced.setEnabled(true);
		btnPlausiCheckShowReduced.setActionCommand(PLAUSICHECK_SHOW_REDUCED_DMP);
		btnPlausiCheckShowReduced.addActionListener(debugViewController);

		JButton btnPlausiCheckShowComplete = new JButton("klassische Ansicht");
		btnPlausiCheckShowComplete
				.setToolTipText("DMP startet mit allen Funktionen zugänglich, bis per BDT etwas anderes gesendet wird.");
		// Same row as the reduced-view button, to its right at x=200, so the two choices sit side
		// by side.
		btnPlausiCheckShowComplete.setBounds(200, 147, 180, 23);
		btnPlausiCheckShowComplete.setEnabled(true);
		btnPlausiCheckShowComplete.setActionCommand(PLAUSICHECK_SHOW_COMPLETE_DMP);
		btnPlausiCheckShowComplete.addActionListener(debugViewController);

		JButton btnDoubleUser = new JButton("Doppelte User korrigieren");
		btnDoubleUser.setToolTipText("Gibt Liste von doppelten Usern aus und markiert die duplizierten Einträge als 'deleted'.");
		btnDoubleUser.setBounds(10, 181, 180, 23);
		btnDoubleUser.setEnabled(true);
		btnDoubleUser.setActionCommand(DOUBLE_USER);
		btnDoubleUser.addActionListener(debugViewController);

		infoArea = new JTextArea();
		infoArea.setEditable(false);
		Font f = new Font("Courier", Font.PLAIN, 12);
		infoArea.setFont(f);
		JScrollPane scroller = new JScrollPane(infoArea);
		scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The tab pane covers y 0 to 300, so the info area starts directly below it and the whole
		// panel is 670 by 450.
		scroller.setBounds(0, 300, 670, 150);
		scroller.setBorder(BorderFactory.createLoweredBevelBorder());
		this.add(scroller);

		// Combobox für das File-Encoding
		cbFileEncoding = new JComboBox<>(debugViewController.getFileEncodings());
		// Sits on the encoding row at y=79, to the right of the encoding button.
		cbFileEncoding.setBounds(482, 79, 161, 23);

		JLabel lblVersandEntsperren = new JLabel(
				"Entsperrt den Versand, falls dieser von einem Client blockiert wird.");
		lblVersandEntsperren.setBounds(181, 15, 481, 14);

		JLabel lblZeigtEineJavaconsole = new JLabel(
				"Zeigt eine Konsole, mit der man die vom DMP erzeugten Trace-Dateien sichten kann.");
		lblZeigtEineJavaconsole.setBounds(181, 49, 481, 14);

		lblChangeEncoding = new JLabel(
				debugViewController.readEncodingAsLabelMessage());
		lblChangeEncoding.setBounds(181, 83, 481, 14);

		JLabel lbl0012 = new JLabel("Korrigiert alle Datumsfelder von z.B. 0012 nach 2012.");
		lbl0012.setBounds(181, 137, 481, 14);

		JLabel lblReassignBsnr = new JLabel(
				"Erneute Zuweisung der BSNR aller Patienten zu den zugehörigen Dokumentationen.");
		lblReassignBsnr.setBounds(181, 171, 481, 14);

		JLabel lblFixGray = new JLabel("Dokumentationen mit dem Status 'grau' wieder aktiv schalten.");
		lblFixGray.setBounds(181, 205, 481, 14);

		String statusUsenextBrowser = debugViewController.getStatusUsenextBrowser();
		// A null status becomes empty text, because string concatenation would otherwise print
		// "null".
		if (statusUsenextBrowser == null) {
			statusUsenextBrowser = "";
		}

		lblUseExternalBrowser = new JLabel(
				"Aktiviert/Deaktiviert den internen Browser auf dem aktuellen Rechner. Status: " + statusUsenextBrowser);
		lblUseExternalBrowser.setBounds(181, 234, 481, 14);

		lblKvkBlock = new JLabel("Hebt den Warnhinweis auf, der das Einlesen einer KVK verhindert.");
		lblKvkBlock.setBounds(199, 15, 481, 14);

		JLabel lblPatientEntloeschen = new JLabel(
				"Über diese Schaltfläche können alle Patienten wieder reaktiviert/freigeschaltet werden,");
		lblPatientEntloeschen.setBounds(199, 44, 481, 14);

		JLabel lblPatientEntloeschen2 = new JLabel(
				"die bei einer fehlerhaften Zusammenführung auf \" gelöscht \"(Toggle=1) gesetzt wurden.");
		lblPatientEntloeschen2.setBounds(199, 58, 481, 14);

		JLabel lblDoubleCasenumber = new JLabel("Erstellt eine Liste der doppelt vorhandenen Fallnummern.");
		lblDoubleCasenumber.setBounds(199, 80, 481, 23);

		JLabel lblReReadSDDA = new JLabel("Liest die Datenannahmestellen erneut ein.");
		lblReReadSDDA.setBounds(199, 112, 481, 23);

		JLabel lblDoubleUser = new JLabel("Gibt die doppelt vorhandenen User aus und markiert diese als 'deleted'.");
		lblDoubleUser.setBounds(199, 181, 481, 23);

		btnKvKBlock.setVisible(true);
		lblKvkBlock.setVisible(true);

		// Panels anlegen
		panel1 = new JPanel();
		panel2 = new JPanel();

		// alle Panels dem JTabbedPane hinzufügen
		pane = new JTabbedPane();
		// setSize leaves the location at 0,0, which the null layout of this panel keeps.
		pane.setSize(670, 300);
		// The first tab is wrapped in a scroll pane, while the second panel is added directly.
		pane.addTab("Problembehebung 1", new JScrollPane(panel1));
		panel1.setLayout(null);
		panel1.add(btnUnlockDispatch);
		panel1.add(lblVersandEntsperren);
		panel1.add(btnToggleConsole);
		panel1.add(lblZeigtEineJavaconsole);
		panel1.add(btnChangeEncoding);
		panel1.add(lblChangeEncoding);
		panel1.add(cbFileEncoding);
		panel1.add(btnFix0012);
		panel1.add(lbl0012);
		panel1.add(btnReassignBsnr);
		panel1.add(lblReassignBsnr);
		panel1.add(btnFixGray);
		panel1.add(lblFixGray);
		panel1.add(btnUseExternalBrowser);
		panel1.add(lblUseExternalBrowser);
		pane.addTab("Problembehebung 2", panel2);
		panel2.setLayout(null);
		panel2.add(btnKvKBlock);
		panel2.add(lblKvkBlock);
		panel2.add(btnPatientEntloeschen);
		panel2.add(lblPatientEntloeschen);
		panel2.add(lblPatientEntloeschen2);
		panel2.add(btnDoubleCasenumber);
		panel2.add(lblDoubleCasenumber);
		panel2.add(btnReReadSDDA);
		panel2.add(lblReReadSDDA);
		panel2.add(btnPlausiCheckShowReduced);
		panel2.add(btnPlausiCheckShowComplete);
		panel2.add(btnDoubleUser);
		panel2.add(lblDoubleUser);
		add(pane);
		pane.setVisible(true);

	}

	public JLabel getLblChangeEncoding() {
		return lblChangeEncoding;
	}

	public JComboBox<String> getCbFileEncoding() {
		return cbFileEncoding;
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		DebugView debugView = new DebugView();
		frame.setContentPane(debugView);
		// setLocationRelativeTo(null) then centers the frame, replacing the 500,500 position; the
		// size stays 700 by 180.
		frame.setBounds(500, 500, 700, 180);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

	}

	public void addToInfoArea(String message) {
		// Each message becomes its own line.
		infoArea.append(message + "\n");
		// Moving the caret to the end of the document makes the scroller follow the newest line.
		infoArea.setCaretPosition(infoArea.getDocument().getLength());
	}

}

/*
 * Swing panel with absolute positioning and three titled groups: read-only KBV check numbers per
 * module, a section for mailing zipped trace files, and a button that reloads the cost-unit master
 * file. All data and actions come from an InfoViewController built with this panel as its view.
 * The panel only lays out widgets and routes both buttons to that controller, which reads txtEmail
 * directly when the send button fires.
 */
package com.cg.cgsw.administration.panels.support;

import com.cg.cgsw.utilities.logger.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

public class InfoView extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public static final String READ_KTS = "READ_KTS";
	/**
	 * Field initializers run before the constructor body. So the controller exists, and has
	 * already fetched its certificate data, by the time the text fields below ask it for check
	 * numbers.
	 */
	private InfoViewController infoViewController=  new InfoViewController(this);
	private JTextField txtDm1;
	private JTextField txtDm2;
	private JTextField txtKhk;
	private JTextField txtBk;
	private JTextField txtAb;
	private JTextField txtCopd;
	private JTextField txtHi;
	/**
	 * Public because InfoViewController reads the entered addresses straight from this field.
	 */
	public JTextField txtEmail;

/**
 * The Constructor.
 * 
 *
 */
	public InfoView() 
	{
		// With a null layout every child needs explicit bounds. Rows below are 25 pixels apart,
		// with labels at x 10 and fields at x 65, so adding a row means shifting these numbers by
		// hand.
		setLayout(null);
		
		// Runs before any child component is created, so the children are built under the new look
		// and feel.
		setDesign();
		
		JPanel pnlKbvCheck = new JPanel();
		pnlKbvCheck.setBorder(new TitledBorder(null, "KBV Prüfnummern", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		pnlKbvCheck.setBounds(10, 5, 300, 205);
		add(pnlKbvCheck);
		pnlKbvCheck.setLayout(null);
		
		JLabel lblDm1 = new JLabel("DM1:");
		lblDm1.setBounds(10, 21, 45, 14);
		pnlKbvCheck.add(lblDm1);
		lblDm1.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel lblDm2 = new JLabel("DM2:");
		lblDm2.setBounds(10, 46, 45, 14);
		pnlKbvCheck.add(lblDm2);
		lblDm2.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel lblKhk = new JLabel("KHK:");
		lblKhk.setBounds(10, 71, 45, 14);
		pnlKbvCheck.add(lblKhk);
		lblKhk.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel lblBk = new JLabel("BK:");
		lblBk.setBounds(10, 96, 45, 14);
		pnlKbvCheck.add(lblBk);
		lblBk.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel lblAb = new JLabel("AB:");
		lblAb.setBounds(10, 121, 45, 14);
		pnlKbvCheck.add(lblAb);
		lblAb.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel lblCopd = new JLabel("COPD:");
		lblCopd.setBounds(10, 146, 45, 14);
		pnlKbvCheck.add(lblCopd);
		lblCopd.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JLabel lblHi = new JLabel("HI:");
		lblHi.setBounds(10, 171, 45, 14);
		pnlKbvCheck.add(lblHi);
		lblHi.setHorizontalAlignment(SwingConstants.RIGHT);
		
		txtDm1 = new JTextField();
		txtDm1.setBounds(65, 18, 225, 20);
		pnlKbvCheck.add(txtDm1);
		// Display only. The value comes from the controller and is never written back.
		txtDm1.setEditable(false);
		
		txtDm1.setText(infoViewController.getDm1CheckNumber());
		
		txtDm2 = new JTextField();
		txtDm2.setBounds(65, 43, 225, 20);
		pnlKbvCheck.add(txtDm2);
		txtDm2.setEditable(false);
		
		txtDm2.setText(infoViewController.getDm2CheckNumber());
		
		txtKhk = new JTextField();
		txtKhk.setBounds(65, 68, 225, 20);
		pnlKbvCheck.add(txtKhk);
		txtKhk.setEditable(false);
		
		txtKhk.setText(infoViewController.getKhkCheckNumber());
		
		txtBk = new JTextField();
		txtBk.setBounds(65, 93, 225, 20);
		pnlKbvCheck.add(txtBk);
		txtBk.setEditable(false);
		
		txtBk.setText(infoViewController.getBkCheckNumber());
		
		txtAb = new JTextField();
		txtAb.setBounds(65, 118, 225, 20);
		pnlKbvCheck.add(txtAb);
		txtAb.setEditable(false);
		
		txtAb.setText(infoViewController.getAbCheckNumber());
		
		txtCopd = new JTextField();
		txtCopd.setBounds(65, 143, 225, 20);
		pnlKbvCheck.add(txtCopd);
		txtCopd.setEditable(false);
		
		txtCopd.setText(infoViewController.getCopdCheckNumber());
		
		txtHi = new JTextField();
		txtHi.setBounds(65, 168, 225, 20);
		pnlKbvCheck.add(txtHi);
		txtHi.setEditable(false);
		
		txtHi.setText(infoViewController.getHiCheckNumber());
		
		JPanel pnlSendTrace = new JPanel();
		pnlSendTrace.setBorder(new TitledBorder(null, "Trace-Dateien versenden", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		pnlSendTrace.setBounds(320, 5, 342, 205);
		add(pnlSendTrace);
		pnlSendTrace.setLayout(null);
		
		 txtEmail = new JTextField();
		txtEmail.setText("");
		txtEmail.setBounds(10, 115, 322, 20);
		pnlSendTrace.add(txtEmail);
		
		JLabel lblEmail = new JLabel("E-mail Adresse(zusätzliche mit Semikolon getrennt):");
		lblEmail.setBounds(10, 100, 322, 14);
		pnlSendTrace.add(lblEmail);
		
		// No action command is set, so JButton reports its label "Senden", which is the string the
		// controller matches. Renaming the label stops the send action.
		JButton btnSend = new JButton("Senden");
		btnSend.addActionListener(infoViewController);
		btnSend.setToolTipText("Versendet eine gezippte E-Mail");
		btnSend.setBounds(241, 146, 91, 23);
		pnlSendTrace.add(btnSend);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 89, 322, 2);
		pnlSendTrace.add(separator);
		
		// The HTML markup lets the label wrap the receiver address over several lines.
		JLabel lblEmailInfoText = new JLabel("<html><body>Diese E-Mail wird an<br/>\""+infoViewController.getMailReceiver()+ "\"<br/>und an die unten angegebene Addresse versendet.");
		lblEmailInfoText.setBounds(10, 23, 322, 53);
		pnlSendTrace.add(lblEmailInfoText);
		
		JPanel pnlKBVStamm = new JPanel();
		pnlKBVStamm.setBorder(new TitledBorder(null, "KBV-Stammdatei", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		pnlKBVStamm.setBounds(10, 215, 654, 70);
		add(pnlKBVStamm);
		pnlKBVStamm.setLayout(null);
		
		JButton btnKT = new JButton("Kostenträger-Stammdatei komplett neu einlesen");
		// A fixed command lets the controller tell this button apart from the send button, which
		// uses the same listener.
		btnKT.setActionCommand(READ_KTS);
		btnKT.addActionListener(infoViewController);
		btnKT.setToolTipText("Die Kostenträger Stammdatei neue einlesen.");
		btnKT.setBounds(337, 24, 307, 23);
		pnlKBVStamm.add(btnKT);
		
	}

	/**
	 * Switches the global Swing look and feel to the Windows one. If that class is missing or
	 * unsupported, the error is only logged and the current look and feel stays.
	 */
	private void setDesign() {
		
		try 
		{
			 UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} 
		catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) 
		{
			Logger.getInstance().error(this, e.getMessage(), e); 
		}
	}

}

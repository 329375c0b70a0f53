/*
 * Shows a modal password prompt from inside its constructor and checks the answer there, so
 * getResult is already final once the constructor returns. OK, Enter in the field and closing the
 * window all end the modal wait and lead to the check; only Cancel skips it. A wrong entry shows a
 * message and leaves result false.
 */
package com.cg.cgsw.administration.launch;

import com.cg.cgsw.communication.helper.DayPassword;
import com.cg.cgsw.utilities.path.EPathManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;

/**
 * Asks for the developer password (the daily password of the communication package) before the developer panels open.
 */
public class CustomDeveloperPasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPasswordField passwordField = new JPasswordField(16);
	private boolean result;
	private boolean cancelled;

	/**
	 * Create the dialog; it returns once the user has answered it.
	 */
	public CustomDeveloperPasswordDialog() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Being modal makes setVisible(true) below block until the dialog is hidden or disposed.
		setModal(true);
		setResizable(false);
		setTitle("Bitte Entwicklerkennwort eingeben");
		setIconImage(new ImageIcon(getClass().getClassLoader().getResource(EPathManager.PATH_IMAGE_LARGE.getPath() + "Icon.png")).getImage());
		getContentPane().setLayout(new BorderLayout());

		JPanel contentPanel = new JPanel();
		contentPanel.add(new JLabel(new ImageIcon(getClass().getClassLoader().getResource(EPathManager.PATH_IMAGE_LARGE.getPath() + "lock.png"))));
		// Enter in the field hides the dialog, which ends the wait just as OK does.
		passwordField.addActionListener(e -> setVisible(false));
		contentPanel.add(passwordField);
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> setVisible(false));
		buttonPane.add(okButton);
		// Makes Enter anywhere in the dialog trigger OK.
		getRootPane().setDefaultButton(okButton);
		JButton cancelButton = new JButton("Cancel");
		// cancelled is set before dispose, so the code after setVisible returns without comparing
		// or showing a message.
		cancelButton.addActionListener(e -> {
			cancelled = true;
			dispose();
		});
		buttonPane.add(cancelButton);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
		// Blocks here; the lines below run only after the user has answered.
		setVisible(true);

		if (cancelled) {
			return;
		}
		// The comparison is exact and case-sensitive against the current day password; an empty
		// field also fails here and gets the message.
		if (!String.copyValueOf(passwordField.getPassword()).equals(DayPassword.getCurrentDayPassword())) {
			JOptionPane.showMessageDialog(this, "Sie haben kein oder ein falsches Passwort eingegeben!");
		} else {
			result = true;
		}
	}

	/**
	 * @return True if the user typed in the correct password, otherwise false.
	 */
	public boolean getResult() {
		return result;
	}
}

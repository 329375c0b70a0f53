/*
 * A modal prompt whose constructor blocks until the dialog is hidden, then compares the typed text
 * with DayPassword's current day password. Enter and OK only hide the dialog so the constructor
 * can continue; Cancel exits the process with code 0. On a mismatch a message is shown and the
 * result stays false. Callers read getResult after construction.
 */
package com.cg.cgsw.administration.launch;

import com.cg.cgsw.communication.helper.DayPassword;
import com.cg.cgsw.utilities.path.EPathManager;
import com.cg.cgsw.utilities.system.SystemExitHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Represents an password dialog to show the user an prompt to type in the current daily password of communication package.
 * 
 *
 */
public class CustomDailyPasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JPasswordField passwordField;
	
	/**
	 * Defaults to false; set to true only when the typed text equals the day password exactly.
	 */
	private boolean result;
	
	/**
	 * Runs the dialog on its own; its result is discarded.
	 */
	public static void main(String[] args) {
		new CustomDailyPasswordDialog();
	}

	/**
	 * Create the dialog.
	 */
	public CustomDailyPasswordDialog() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		init();
		// The dialog is modal (set in init), so this call does not return until setVisible(false)
		// from Enter or OK, or until the window is closed.
		setVisible(true);
		
		// Closing through the title bar also ends the wait. An empty field then fails the
		// comparison and shows the message.
		if (!String.copyValueOf(passwordField.getPassword()).equals(DayPassword.getCurrentDayPassword())) {
			JOptionPane.showMessageDialog(this, "Sie haben kein oder ein falsches Passwort eingegeben!");
		}else {
			result = true;
		}
	}
	/**
	 * Initialize method.
	 */
	public void init() {
		setModal(true);
		setResizable(false);
		setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource(EPathManager.PATH_IMAGE_LARGE.getPath() + "Icon.png")).getImage());
		setTitle("Bitte Tageskennwort eingeben");
		setBounds(100, 100, 280, 165);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout, every child is placed by its own setBounds.
		contentPanel.setLayout(null);
		
		JLabel lblIcon = new JLabel("");
		lblIcon.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource(EPathManager.PATH_IMAGE_LARGE.getPath() + "lock.png")));
		lblIcon.setBounds(10, 11, 45, 45);
		contentPanel.add(lblIcon);
		
		final String message = "<html><body><u>Hinweis:</u><br><i>Bitte vor Änderungen die Datenbank sichern.</i></body></html>";
		JLabel lblWarning = new JLabel(message);
		lblWarning.setFont(new Font("Arial", Font.PLAIN, 12));
		lblWarning.setBounds(13, 55, 300, 45);
		contentPanel.add(lblWarning);
		
		passwordField = new JPasswordField();
		passwordField.addKeyListener(new KeyAdapter() {
		    @Override
		    public void keyReleased(KeyEvent e) {
		      if(e.getKeyCode() == KeyEvent.VK_ENTER) {
		        // Hiding rather than disposing lets the blocked constructor resume and read the
		        // field.
		        setVisible(false);
		      }
		    }
		  });
		passwordField.setBounds(65, 26, 190, 20);
		contentPanel.add(passwordField);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> setVisible(false));
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		// As the root pane's default button, OK is also triggered by Enter when focus is elsewhere
		// in the dialog.
		getRootPane().setDefaultButton(okButton);
		
		JButton cancelButton = new JButton("Cancel");
		// Exits with code 0 directly, so no result is ever read.
		cancelButton.addActionListener(e -> SystemExitHandler.exit(0));
		cancelButton.setActionCommand("Cancel");
		buttonPane.add(cancelButton);
		
		
	}
	/**
	 * Gets the result of the dialog.
	 * 
	 * @return True if the user typed in the correct daily password, otherwise false.
	 */
	public boolean getResult() {
		return this.result;
	}
}

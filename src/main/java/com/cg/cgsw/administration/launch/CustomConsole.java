/*
 * A console window that replaces System.out and System.err with a stream that appends every write
 * to a dark text area. Each write is also forwarded to the standard output captured when the
 * stream was created. Pressing 0 while the text area has focus flips CheckPercent's debug flag and
 * logs the new state. Constructing it redirects the streams but does not show the window.
 */
package com.cg.cgsw.administration.launch;

import com.cg.cgsw.addon.dal.CheckPercent;
import com.cg.cgsw.utilities.logger.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Represents a console window which mirrors System.out and System.err.
 * 
 *
 */
public class CustomConsole extends JFrame implements ActionListener, KeyListener {
	private static final long serialVersionUID = 6944178354569211279L;
	final JTextArea textArea;
	JButton btnEmail;
	public CustomConsole() {
		textArea = new JTextArea();
		btnEmail = null;
		setBounds(10, 10, 800, 300);
		setLayout(new BorderLayout());
	    add(new JScrollPane(textArea), BorderLayout.CENTER);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Keeps this window usable while application-modal dialogs, such as the password prompts,
		// are open.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setTitle("DMP Konsole");
	    // The stream is created before setOut below, so its stdOut field captures the original
	    // console stream; forwarding to it does not loop back into this window.
	    CustomOutStream outStream = new CustomOutStream();

	    System.setErr(new PrintStream(outStream));
	    System.setOut(new PrintStream(outStream));

	    textArea.setBackground(new Color(0,20, 82));
	    textArea.setForeground(Color.WHITE);
		textArea.setEditable(false);
		textArea.addKeyListener(this);
	}
	
    public class CustomOutStream extends OutputStream {
        PrintStream stdOut = System.out;

        @Override
        public void write(byte b[], int off, int len)  {
            // Bytes are decoded with the platform default charset.
            String message = new String(b, off, len);
            textArea.append(message);
            // Moving the caret to the end makes the scroll pane follow the newest output.
            textArea.setCaretPosition(textArea.getText().length());
            stdOut.append(message);
        }

        @Override
        public void write(byte b[]) throws IOException {
            write(b, 0, b.length);
        }

        @Override
        public void write(int b) throws IOException {
            // A single byte is routed through the array overload and ends up in the three-argument
            // write.
            write(new byte[]{(byte) b});
        }
    }


	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
		// Key "0" toggles the CheckPercent debug output
		if (e.getKeyCode() == KeyEvent.VK_0) {
			// The key event itself is logged at error level before the flag is toggled.
			Logger.getInstance().error(this,e);
			boolean wasDebug = CheckPercent.isDebug();
		    CheckPercent.setDebug(!wasDebug);
		    Logger.getInstance().info(this, "Set CheckPercent Output to: " + !wasDebug);
		  }

	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}

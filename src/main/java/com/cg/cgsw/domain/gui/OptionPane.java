package com.cg.cgsw.domain.gui;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A message pane that shows itself in a modal dialog when it is made visible.
 */
public class OptionPane extends JOptionPane {
	private static final long serialVersionUID = 1L;

	private final String title;

	public OptionPane(Object message, String title, int messageType) {
		super(message, messageType);
		this.title = title;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			JDialog dialog = createDialog(title);
			dialog.setVisible(true);
			dialog.dispose();
		}
	}
}

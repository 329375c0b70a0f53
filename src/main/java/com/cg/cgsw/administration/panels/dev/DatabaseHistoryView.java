package com.cg.cgsw.administration.panels.dev;

import com.cg.cgsw.utilities.path.EPathManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Ansicht mit Befehlshistorie für den Datenbanktab.
 */
public class DatabaseHistoryView extends JFrame {
	// UID
	private static final long serialVersionUID = 1L;

	// Elemente
	private JPanel contentPane;
	private JList list;

	// Controller
	private final DatabaseViewController controller;

	/**
	 * Erstellt die Ansicht
	 */
	public DatabaseHistoryView(DefaultListModel listModel, DatabaseViewController controller) {
		this.controller = controller;
		// The clear button casts this model back to DefaultListModel, so the list must keep a
		// model of that type.
		this.list = new JList<>(listModel);
		init();
	}

	/**
	 * Initialisiert die Ansicht
	 */
	public void init() {

		// Setzt den Titel des Fensters
		this.setTitle("Befehlshistorie");

		// Fenstergröße nicht veränderbar
		this.setResizable(false);

		// Setzt das Verhalten des Fensters nach Schließen
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Setzt Icon
		this.setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource(EPathManager.PATH_IMAGE_LARGE.getPath() + "Icon.png"))
				.getImage());

		// Größe des Fensters
		this.setBounds(100, 100, 215, 555);
		// Null layout: every child below is placed with absolute bounds inside the 215 by 555
		// window.
		this.contentPane = new JPanel();
		this.contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(contentPane);
		this.contentPane.setLayout(null);

		// Button zum Leeren der Befehlshistorie
		JButton btnClear = new JButton("Leeren");
		btnClear.setToolTipText("Leert die Befehlshistorie");
		btnClear.addActionListener((ActionEvent event) -> {
			((DefaultListModel) list.getModel()).clear();
		});
		// Buttons sit at y 491, below the scroll pane ending at 480. They share its 10 to 194
		// horizontal span.
		btnClear.setBounds(10, 491, 91, 23);
		this.contentPane.add(btnClear);

		// Scrollpane für die List
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 11, 184, 469);
		this.contentPane.add(scrollPane);
		scrollPane.setViewportView(this.list);

		// MouseListener für die Liste
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {

				// A double click on an empty list does nothing. Otherwise the entry's text goes to
				// the query area.
				if (event.getClickCount() == 2 && list.getSelectedValue() != null) {

					// Setzt TextArea mit dem ausgewählten Text
					controller.setTxtDatabaseQueryInDatabaseView(list.getSelectedValue().toString());
				}
			}
		});

		// Button zum Schließen des Fensters
		JButton btnClose = new JButton("Schließen");
		btnClose.setToolTipText("Versteckt das Fenster der Befehlshistorie");
		btnClose.addActionListener((ActionEvent event) -> {

			// Versteckt das Fenster
			contentPane.getParent().getParent().getParent().setVisible(false);
		});
		btnClose.setBounds(103, 491, 91, 23);
		this.contentPane.add(btnClose);

		// Macht das Fenster nicht direkt sichtbar
		this.setVisible(false);
	}

	// Getter
	public JList getList() {
		return list;
	}

}

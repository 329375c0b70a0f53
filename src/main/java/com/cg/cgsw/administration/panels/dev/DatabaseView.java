/*
 * Lays out the database tab with absolute bounds: an overview of tables on the left, a query area
 * with send, clear and history buttons at top right, and a result table below. One
 * DatabaseViewController, created before any component, listens to all three buttons and to the
 * selection of both tables. The DatabaseTableOverview is created last because its constructor
 * immediately loads into the overview table through the getters, which return null before the
 * components exist.
 */
package com.cg.cgsw.administration.panels.dev;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *	Datenbank-Tab
 */
public class DatabaseView extends JPanel {

    // UID
    private static final long serialVersionUID = 1L;

    // Elemente
    private JTextArea txtDatabaseQuery;
    private JTable tblDatabaseResult;
    private JLabel lblQueryExecuteTime;
    private DatabaseTableOverview tableOverview;
    private JTable tblDatabaseOverview;
    /**
     * Width of the overview list; together with overviewExtraWidth (45) it gives the overview pane
     * 145 px and shifts the query and result panes to x = 10 + 145 = 155.
     */
    private int overviewWidth = 100;
    /**
     * Query height in lines: the query pane is 20 * 4 = 80 px high and the result pane starts at
     * 42 + 13 * 4 = 94.
     */
    private int queryLineCount = 4;
    private int lineHeight = 13;
    /**
     * Extra height added to both the overview (397 + 38 = 435 from y 11) and the result pane, so
     * both bottoms end at y 446.
     */
    private int stretchVertically = 38;
    private int overviewExtraWidth = 45;

    // Controller
    private DatabaseViewController databaseViewController;
    private JButton btnSend;
    private JButton btnClear;

    /**
     *	Erstellt das Datenbank Tab
     */
    public DatabaseView() {

	// Layout initialisieren
	setLayout(null);

	// Controller initialisieren
	this.databaseViewController = new DatabaseViewController(this);

	// Scrollpane für Datenbanktabelle
	JScrollPane scrlDatabaseOverview = new JScrollPane();
	scrlDatabaseOverview.setBounds(0, 11, overviewWidth + overviewExtraWidth, 397 + stretchVertically);
	add(scrlDatabaseOverview);

	// Erstellt die Datenbanktabelle
	this.tblDatabaseOverview = new JTable() {
	    @Override
	    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);
		int rendererWidth = component.getPreferredSize().width;
		TableColumn tableColumn = getColumnModel().getColumn(column);
		tableColumn.setPreferredWidth(Math.max(rendererWidth + getIntercellSpacing().width, tableColumn.getPreferredWidth()));
		return component;
	    }
	};

	// Tabellenkopf nicht veränderbar
	tblDatabaseOverview.getTableHeader().setResizingAllowed(false);
	tblDatabaseOverview.getTableHeader().setReorderingAllowed(false);
	scrlDatabaseOverview.setViewportView(tblDatabaseOverview);
	tblDatabaseOverview.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	// Selection Listener für die Tabelle
	tblDatabaseOverview.getSelectionModel().addListSelectionListener(databaseViewController);

	// Text area für die Anfrage an die Datenbank
	txtDatabaseQuery = new JTextArea();
	txtDatabaseQuery.setBounds(0, 0, 964 - overviewWidth, 20 * (queryLineCount - 1));
	add(txtDatabaseQuery);

	// Scrollpane für die Anfrage an die Datenbank
	JScrollPane queryScrollPane = new JScrollPane(txtDatabaseQuery);
	// With the default sizes this is x 155, width 482 - 145 = 337, so it ends at 492, 10 px left
	// of the Send button.
	queryScrollPane.setBounds(10 + overviewWidth + overviewExtraWidth, 11, 482 - overviewWidth - overviewExtraWidth, 20 * queryLineCount);
	add(queryScrollPane);

	// Button zum Absenden der Anfrage
	this.btnSend = new JButton("Ausführen");
	btnSend.setToolTipText("Führt den Query aus");
	btnSend.setBounds(502, 10, 82, 23);
	// All three buttons share the controller as listener, each with its own action command string.
	btnSend.setActionCommand("SendQuery");
	btnSend.addActionListener(databaseViewController);
	add(btnSend);

	// Button um die Datenbanktabelle zu leeren
	this.btnClear = new JButton("Leeren");
	btnClear.setToolTipText("Leert die Datenbanktabelle");
	btnClear.setBounds(587, 10, 75, 23);
	btnClear.setActionCommand("Clear");
	btnClear.addActionListener(databaseViewController);
	add(btnClear);

	// Scrollpane für das Ergebnis an die Datenbankabfrage
	JScrollPane scrlDatabaseResult = new JScrollPane();
	// Result pane: x 155, y 94, width 652 - 145 = 507 and height 366 - 52 + 38 = 352, so its right
	// edge at 662 matches the Clear button's.
	scrlDatabaseResult.setBounds(10 + overviewWidth + overviewExtraWidth, 42 + lineHeight * queryLineCount, 652 - overviewWidth
		- overviewExtraWidth, 366 - lineHeight * queryLineCount + stretchVertically);
	add(scrlDatabaseResult);

	// Tabelle, die das Ergebnis an die Datenbankabfrage beinhaltet
	tblDatabaseResult = new JTable();
	scrlDatabaseResult.setViewportView(tblDatabaseResult);
	tblDatabaseResult.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	// Selection Listener für die Tabelle
	tblDatabaseResult.getSelectionModel().addListSelectionListener(databaseViewController);

	// Label für die Zeit, die der Befehl benötigt
	lblQueryExecuteTime = new JLabel("");
	lblQueryExecuteTime.setBounds(506, 67, 497, 14);
	add(lblQueryExecuteTime);

	// Button für die Befehlshistorie
	JButton btnCommandHistory = new JButton("Befehlshistorie");
	btnCommandHistory.setActionCommand("Commandhistory");
	btnCommandHistory.addActionListener(databaseViewController);
	int widthChange = 15;
	// Widening by 15 gives x 502 and width 160, spanning from the Send button's left edge to the
	// Clear button's right edge at 662.
	btnCommandHistory.setBounds(517 - widthChange, 40, 145 + widthChange, 23);
	add(btnCommandHistory);

	// Fokus auf Query Text Area
	txtDatabaseQuery.requestFocus();

	// Erstellt die Datenbanktabellen Übersicht
	this.tableOverview = new DatabaseTableOverview(this);

    }

    // Getter
    public JTextArea getTxtDatabaseQuery() {
	// DatabaseTableOverview.setTable writes its generated SELECT into this area.
	return txtDatabaseQuery;
    }

    public JTable getTblDatabaseResult() {
	return tblDatabaseResult;
    }

    /**
     * DatabaseTableOverview sets this table's model and editors through this getter.
     */
    public JTable getTblDatabaseOverview() {
	return tblDatabaseOverview;
    }

    /**
     * DatabaseTableOverview.setTable writes its loading message to this label.
     */
    public JLabel getLblQueryExecuteTime() {
	return lblQueryExecuteTime;
    }

    public JButton getBtnSend() {
	return btnSend;
    }

    public JButton getBtnClear() {
	return btnClear;
    }

    public DatabaseTableOverview getTableOverview() {
	return tableOverview;
    }

}

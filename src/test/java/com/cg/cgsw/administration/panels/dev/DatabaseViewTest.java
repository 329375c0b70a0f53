/*
 * Opens one DatabaseView on a test installation and drives it through its table list, query box,
 * send and clear buttons and query history. Each dialog is answered with OK while its window title
 * is recorded in TITLES, so the first test can check that only the bad query raised a dialog. The
 * second test edits cells of the result table and reads each row back with a plain query to see
 * the edit reach the database.
 */
package com.cg.cgsw.administration.panels.dev;

import static com.cg.cgsw.administration.TestInstallation.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.addon.dal.IDalHandler;
import com.cg.cgsw.administration.TestInstallation;
import com.cg.cgsw.administration.common.MainController;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * DMP-Datenbankzugriff: table list, query, history, clear, cell update, bad query.
 */
class DatabaseViewTest {
	/**
	 * Titles of the dialogs answered so far, in the order they appeared.
	 */
	private static final List<String> TITLES = new ArrayList<String>();
	private static DatabaseView view;
	private static IDalHandler dal;

	@BeforeAll
	static void open() throws Exception {
		TestInstallation.create();
		TestInstallation.answerDialogs(pane -> {
			// The pane's window ancestor is the dialog holding it, whose title tells the kind of
			// message.
			TITLES.add(((java.awt.Dialog) SwingUtilities.getWindowAncestor(pane)).getTitle());
			return JOptionPane.OK_OPTION;
		});
		SwingUtilities.invokeAndWait(() -> view = new DatabaseView());
		// The DAL handler lists the schema's tables independently of the view, as the reference
		// for the overview table.
		dal = MainController.getInstance().getDalHandler();
	}

	private static List<String> column(TableModel model, int column) {
		List<String> values = new ArrayList<String>();
		for (int row = 0; row < model.getRowCount(); row++) {
			values.add(String.valueOf(model.getValueAt(row, column)));
		}
		return values;
	}

	private static void selectTable(String name) throws Exception {
		// Row of the table name in the overview's first column; selecting it makes the view write
		// and run the query for that table.
		int row = column(view.getTblDatabaseOverview().getModel(), 0).indexOf(name);
		SwingUtilities.invokeAndWait(() -> view.getTblDatabaseOverview().setRowSelectionInterval(row, row));
	}

	private static void run(String sql) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			view.getTxtDatabaseQuery().setText(sql);
			view.getBtnSend().doClick();
		});
	}

	@Test
	void listsTablesRunsQueriesKeepsHistoryAndReportsBadQueries() throws Exception {
		// Compared as sorted sets, so the view may list the tables in any order.
		assertEquals(new TreeSet<String>(column(dal.SystemDal_getQueryResultAsDefaultTableModel("SELECT T.TABLENAME FROM SYS.SYSTABLES T"
				+ " JOIN SYS.SYSSCHEMAS S ON T.SCHEMAID = S.SCHEMAID WHERE S.SCHEMANAME = 'ADDON_CORE'"), 0)),
				new TreeSet<String>(column(view.getTblDatabaseOverview().getModel(), 0)));

		selectTable("SOFTWARE");
		// The exact text the view writes for a selected table, spaces and line breaks included.
		String tableQuery = "SELECT * \n FROM ADDON_CORE.SOFTWARE \n";
		assertEquals(tableQuery, view.getTxtDatabaseQuery().getText());
		assertEquals("[DMP, DMP-ASSIST, 4.12.0, ExampleSoft GmbH]",
				((javax.swing.table.DefaultTableModel) view.getTblDatabaseResult().getModel()).getDataVector().get(0).toString());
		assertTrue(view.getLblQueryExecuteTime().getText().matches("Query executed in \\d+ms"));

		run("SELECT NAME FROM ADDON_CORE.COSTUNIT\nWHERE ID_IK = 2");
		assertEquals(List.of("Techniker Krankenkasse"), column(view.getTblDatabaseResult().getModel(), 0));
		// The history lives on the controller, the send button's first listener; the newest query
		// is at index 0.
		JList<?> history = ((DatabaseViewController) view.getBtnSend().getActionListeners()[0]).dataHistory.getList();
		assertEquals(List.of("SELECT NAME FROM ADDON_CORE.COSTUNIT\nWHERE ID_IK = 2", tableQuery),
				List.of(history.getModel().getElementAt(0), history.getModel().getElementAt(1)));
		SwingUtilities.invokeAndWait(() -> {
			history.setSelectedIndex(1);
			// A click event with a click count of 2 on the selected entry loads that query back
			// into the query box.
			history.dispatchEvent(new MouseEvent(history, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		assertEquals(tableQuery, view.getTxtDatabaseQuery().getText());

		SwingUtilities.invokeAndWait(view.getBtnClear()::doClick);
		// Clearing leaves a result model without columns.
		assertEquals(0, view.getTblDatabaseResult().getModel().getColumnCount());

		run("SELECT * FROM NO_SUCH_TABLE");
		assertTrue(TestInstallation.messageShown("Table/View 'NO_SUCH_TABLE' does not exist."));
		// Only one dialog appeared in the whole test, the one for the bad query.
		assertEquals(List.of("Sql Syntax Error"), TITLES);
	}

	@Test
	void editingACellUpdatesThatRow() throws Exception {
		selectTable("PERSON");
		JTable table = view.getTblDatabaseResult();
		// Column 2 holds the last names, column 0 the id that the reads below use.
		int row = column(table.getModel(), 2).indexOf("Mustermann");
		// The trailing space is dropped: label and database both show the trimmed value.
		edit(row, 1, "Maximilian ");
		assertEquals("Updated FIRSTNAME to 'Maximilian'", view.getLblQueryExecuteTime().getText());
		assertEquals("Maximilian", value("SELECT FIRSTNAME FROM ADDON_CORE.PERSON WHERE ID_PERSON = '"
				+ table.getValueAt(row, 0) + "'"));
		assertEquals("1", value("SELECT COUNT(*) FROM ADDON_CORE.PERSON WHERE FIRSTNAME = 'Maximilian'"));

		// a quote in the new value, then in another column of the row
		edit(row, 2, "O'Neil");
		edit(row, 1, "Moritz");
		assertEquals("Moritz O'Neil", value("SELECT FIRSTNAME || ' ' || LASTNAME FROM ADDON_CORE.PERSON WHERE ID_PERSON = '"
				+ table.getValueAt(row, 0) + "'"));

		// the result of a typed query is written to the table it reads
		run("SELECT * FROM ADDON_CORE.COSTUNIT WHERE ID_IK = 2");
		// With SELECT * on COSTUNIT, column 2 is NAME, the column read back below.
		edit(0, 2, "TK");
		assertEquals("TK", value("SELECT NAME FROM ADDON_CORE.COSTUNIT WHERE ID_IK = 2"));
	}

	private static void edit(int row, int column, String value) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The cell is selected before the value is set, as when a user edits it.
			view.getTblDatabaseResult().changeSelection(row, column, false, false);
			view.getTblDatabaseResult().setValueAt(value, row, column);
		});
	}
}

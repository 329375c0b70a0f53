package com.cg.cgsw.administration.panels.dev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.addon.dal.IDalHandler;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.administration.TestInstallation;
import com.cg.cgsw.administration.common.MainController;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EUnrelatedType;
import com.cg.cgsw.domain.service.UnrelatedDataService;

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
 * J29 DMP-Datenbankzugriff: table list, query, history, clear, cell update, bad query.
 */
class DatabaseViewTest {
	private static final List<String> TITLES = new ArrayList<String>();
	private static DatabaseView view;
	private static IDalHandler dal;

	@BeforeAll
	static void open() throws Exception {
		TestInstallation.create();
		TestInstallation.answerDialogs(pane -> {
			TITLES.add(((java.awt.Dialog) SwingUtilities.getWindowAncestor(pane)).getTitle());
			return JOptionPane.OK_OPTION;
		});
		SwingUtilities.invokeAndWait(() -> view = new DatabaseView());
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
		assertEquals(new TreeSet<String>(column(dal.SystemDal_getQueryResultAsDefaultTableModel("SELECT T.TABLENAME FROM SYS.SYSTABLES T"
				+ " JOIN SYS.SYSSCHEMAS S ON T.SCHEMAID = S.SCHEMAID WHERE S.SCHEMANAME = 'ADDON_CORE'"), 0)),
				new TreeSet<String>(column(view.getTblDatabaseOverview().getModel(), 0)));

		selectTable("SOFTWARE");
		String tableQuery = "SELECT * \n FROM ADDON_CORE.SOFTWARE \n";
		assertEquals(tableQuery, view.getTxtDatabaseQuery().getText());
		assertEquals("[DMP, DMP-ASSIST, 4.12.0, ExampleSoft GmbH]",
				((javax.swing.table.DefaultTableModel) view.getTblDatabaseResult().getModel()).getDataVector().get(0).toString());
		assertTrue(view.getLblQueryExecuteTime().getText().matches("Query executed in \\d+ms"));

		run("SELECT NAME FROM ADDON_CORE.COSTUNIT\nWHERE ID_IK = 2");
		assertEquals(List.of("Techniker Krankenkasse"), column(view.getTblDatabaseResult().getModel(), 0));
		JList<?> history = ((DatabaseViewController) view.getBtnSend().getActionListeners()[0]).dataHistory.getList();
		assertEquals(List.of("SELECT NAME FROM ADDON_CORE.COSTUNIT\nWHERE ID_IK = 2", tableQuery),
				List.of(history.getModel().getElementAt(0), history.getModel().getElementAt(1)));
		SwingUtilities.invokeAndWait(() -> {
			history.setSelectedIndex(1);
			history.dispatchEvent(new MouseEvent(history, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		assertEquals(tableQuery, view.getTxtDatabaseQuery().getText());

		SwingUtilities.invokeAndWait(view.getBtnClear()::doClick);
		assertEquals(0, view.getTblDatabaseResult().getModel().getColumnCount());

		run("SELECT * FROM NO_SUCH_TABLE");
		assertTrue(TestInstallation.messageShown("Table/View 'NO_SUCH_TABLE' does not exist."));
		assertEquals(List.of("Sql Syntax Error"), TITLES);
	}

	@Test
	void editingACellUpdatesThatRow() throws Exception {
		selectTable("PERSON");
		JTable table = view.getTblDatabaseResult();
		int row = column(table.getModel(), 2).indexOf("Mustermann");
		edit(row, 1, "Maximilian ");
		assertEquals("Updated FIRSTNAME to ''Maximilian''", view.getLblQueryExecuteTime().getText());
		assertEquals("Maximilian", dal.SystemDal_getQueryResult("SELECT FIRSTNAME FROM ADDON_CORE.PERSON WHERE ID_PERSON = '"
				+ table.getValueAt(row, 0) + "'"));
		assertEquals("1", dal.SystemDal_getQueryResult("SELECT COUNT(*) FROM ADDON_CORE.PERSON WHERE FIRSTNAME = 'Maximilian'"));

		// VALUE is also a column of SETTINGS: the type looked up by the name must fit here too
		new UnrelatedDataService().saveUnrelatedDataWithMandant(EUnrelatedType.ADMINTOOL_PLAUSICHECK_SHOW_REDUCED_DMP, 1);
		selectTable("UNRELATEDDATA");
		edit(0, 1, "0");
		assertEquals("0", dal.SystemDal_getQueryResult("SELECT VALUE FROM ADDON_CORE.UNRELATEDDATA"));
	}

	private static void edit(int row, int column, String value) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			view.getTblDatabaseResult().changeSelection(row, column, false, false);
			view.getTblDatabaseResult().setValueAt(value, row, column);
		});
	}

	@Test
	void queryResultModelAndFirstValue() throws Exception {
		TableModel model = dal.SystemDal_getQueryResultAsDefaultTableModel(
				"SELECT ID_DMPMODUL AS MODUL, KBVCHECKNUMBER FROM ADDON_CORE.KBVMODULVERSION WHERE ID_DMPMODUL < 3 ORDER BY 1");
		assertEquals(List.of("MODUL", "KBVCHECKNUMBER"), List.of(model.getColumnName(0), model.getColumnName(1)));
		assertEquals(List.of("X/202/2604/36/101", "X/202/2604/36/102"), column(model, 1));
		String attachment = "SELECT ATTACHMENT FROM ADDON_CORE.DOCUMENTATION_ATTACHMENTS FETCH FIRST 1 ROWS ONLY";
		assertEquals(dal.SystemDal_getQueryResult(attachment), dal.SystemDal_getQueryResultAsDefaultTableModel(attachment).getValueAt(0, 0));
		assertEquals("4.12.0", dal.SystemDal_getQueryResult("SELECT VERSION, NAME FROM ADDON_CORE.SOFTWARE"));
		assertNull(dal.SystemDal_getQueryResult("SELECT VERSION FROM ADDON_CORE.SOFTWARE WHERE NAME = 'NONE'"));
		assertEquals("1", dal.SystemDal_getQueryResult("UPDATE ADDON_CORE.SETTINGS SET VALUE = 'UTF8' WHERE NAME = 'BDT_ENCODING'"));
		assertEquals("UTF8", dal.SystemDal_getQueryResult("SELECT VALUE FROM ADDON_CORE.SETTINGS WHERE NAME = 'BDT_ENCODING'"));
		try {
			dal.SystemDal_getQueryResultAsDefaultTableModel("SELECT * FROM NO_SUCH_TABLE");
			throw new AssertionError("no DaoException");
		} catch (DaoException e) {
			assertEquals(DaoException.EDaoError.SQL_ERROR, e.getDaoError());
			assertEquals("42X05", ((java.sql.SQLException) e.getException()).getSQLState());
		}
	}
}

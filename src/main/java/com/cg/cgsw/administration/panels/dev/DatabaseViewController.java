/*
 * Runs SQL typed into the view's query box, shows the result in a table, and writes edited result
 * cells back to the database as a parameterised UPDATE. actionPerformed dispatches the panel's
 * button commands. executeQuery loads the result model, times the call, and records the query text
 * in listModel, which the history window shows. It also takes curTable from the FROM clause.
 * Selecting a result cell stores its old value in unalteredValue. cellUpdate uses that value to
 * skip edits that change nothing and to restore the cell when the UPDATE fails.
 */
package com.cg.cgsw.administration.panels.dev;

import com.cg.cgsw.addon.dal.IDalHandler;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoSqlField;
import com.cg.cgsw.administration.common.MainController;
import com.cg.cgsw.utilities.logger.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class DatabaseViewController implements ActionListener,
		ListSelectionListener {

	private IDalHandler dalHandler;
	private DatabaseView view;
	/**
	 * Wall-clock milliseconds taken just before and after executeQuery loads the model, shown in
	 * the execute-time label.
	 */
	private long startTimeTracking;
	private long endTimeTracking;
	/**
	 * Raw, untrimmed value of the result cell selected last; cellUpdate compares it after trimming
	 * and writes it back on failure.
	 */
	private String unalteredValue = "";
	/**
	 * Table name put after "ADDON_CORE." in the UPDATE; it is empty when the last query had no
	 * FROM clause.
	 */
	private String curTable = "";
	/**
	 * Set while valueChanged handles one event, so selection events fired during that work are
	 * ignored.
	 */
	private boolean busy = false;
	DatabaseHistoryView dataHistory;
	/**
	 * Query history with the newest entry at index 0; DatabaseHistoryView is built on this same
	 * model, so inserts here appear there.
	 */
	DefaultListModel listModel = new DefaultListModel<>();

	public DatabaseViewController(DatabaseView view) {
		this.dalHandler = MainController.getInstance().getDalHandler();
		this.view = view;
		this.dataHistory = new DatabaseHistoryView(listModel, this);
	}

	public void setUnalteredValue(String value) {
		this.unalteredValue = value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		// A fresh empty model drops the rows and the TableModelListener that executeQuery attached
		// to the old model.
		if (actionCommand.equals("Clear")) {
			DefaultTableModel clearTable = new DefaultTableModel();
			view.getTblDatabaseResult().setModel(clearTable);
		} else if (actionCommand.equals("Commandhistory")) {
			// The history button toggles the window; it is repositioned each time it opens, in
			// case the main window has moved.
			if (dataHistory.isVisible()) {
				dataHistory.setVisible(false);
			} else {
				// place the history window directly left of the main window
				dataHistory.setLocation(view.getTopLevelAncestor()
						.getLocationOnScreen().x - dataHistory.getWidth(),
						view.getTopLevelAncestor().getLocationOnScreen().y);
				dataHistory.setVisible(true);
			}
		} else if (actionCommand.equals("HistoryViewClose")) {
			dataHistory.setVisible(false);
		} else if (actionCommand.equals("SendQuery")) {

			executeQuery();

		}
	}

	/**
	 * Nothing happens when the query box is empty; line breaks are sent as spaces, so a multi-line
	 * query reaches the DAL as one line.
	 */
	public void executeQuery() {
		if (!view.getTxtDatabaseQuery().getText().isEmpty()) {
			try {
				startTimeTracking = System.currentTimeMillis();
				view.getTblDatabaseResult().setModel(
						dalHandler
								.SystemDal_getQueryResultAsDefaultTableModel(view
										.getTxtDatabaseQuery().getText()
										.replace("\n", " ")));

				// Each new model gets its own listener, so every cell change calls cellUpdate,
				// including the trimming in valueChanged and the restore after a failed update.
				view.getTblDatabaseResult().getModel()
						.addTableModelListener(new TableModelListener() {

							@Override
							public void tableChanged(TableModelEvent evt) {
								cellUpdate(view.getTblDatabaseResult());

							}
						});
				endTimeTracking = System.currentTimeMillis();
				view.getLblQueryExecuteTime().setText(
						"Query executed in "
								+ (endTimeTracking - startTimeTracking) + "ms");
				// Every run is stored, even a repeat of an earlier query.
				listModel.insertElementAt(
						view.getTxtDatabaseQuery().getText(), 0);
				// an edited cell is written to the table the query reads
				Matcher table = Pattern.compile("(?i)\\bFROM\\s+(?:ADDON_CORE\\.)?(\\w+)").matcher(
						view.getTxtDatabaseQuery().getText());
				// Example: "select * from addon_core.patient p" gives PATIENT, "FROM other.t"
				// gives OTHER, and "SELECT 1" gives an empty string.
				curTable = table.find() ? table.group(1).toUpperCase() : "";
			} catch (SQLException ex) {
				JOptionPane.showMessageDialog(view, ex.getMessage(), "Sql Syntax Error",
						JOptionPane.ERROR_MESSAGE);
				Logger.getInstance().error(this, "Sql Syntax Error: ", ex);

			} catch (DaoException exep) {
				JOptionPane.showMessageDialog(view, exep.getDaoError()
						.getMessage()
						+ "\n" + exep.getException(), "Sql Syntax Error",
						JOptionPane.ERROR_MESSAGE);
				Logger.getInstance().error(this, "Dao/Sql Syntax Error: ", exep);
			}
		}
	}

	/**
	 * The edited cell is taken from the table's current selection, not from the TableModelEvent.
	 */
	public void cellUpdate(JTable table) {

		int curRow = table.getSelectedRow();
		int curCol = table.getSelectedColumn();
		String curValue = table.getValueAt(curRow, curCol).toString();
		// A trimmed value equal to the saved one means nothing changed, so no UPDATE is sent; this
		// also ends the nested calls fired by trimming and by restoring.
		if (curValue.trim().equals(unalteredValue.trim())) {
			return;
		}

		curValue = checkedValue(curValue);

		// the values are handed to the statement as parameters
		ArrayList<DaoSqlField> fields = new ArrayList<DaoSqlField>();
		// The new value binds the first placeholder, the one after SET; later fields follow the
		// WHERE placeholders in column order.
		fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, curValue));
		// Example: PATIENT with NAME edited, ID=7 and CITY empty gives "UPDATE ADDON_CORE.PATIENT
		// SET NAME = ? WHERE ID = ?" after the trailing " AND " is cut.
		String query = "UPDATE ADDON_CORE." + curTable + " SET "
				+ table.getColumnName(curCol) + " = ? WHERE ";
		// identify the row by the values of all other columns
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (i != curCol) {
				String colName = table.getColumnName(i);
				String value = "";
				boolean isIdentified = true;
				try {
					value = table.getValueAt(curRow, i).toString();

					// only a column of the edited table identifies the row
					String q = "SELECT C.COLUMNDATATYPE FROM SYS.SYSCOLUMNS C, SYS.SYSTABLES T WHERE C.REFERENCEID = T.TABLEID"
							+ " AND T.TABLENAME = '" + curTable + "' AND C.COLUMNNAME = '" + colName + "'";
					// A column counts only when the catalog lookup for curTable and that column
					// returns a result; a null cell or a failed lookup leaves it out.
					isIdentified = dalHandler.SystemDal_getQueryResult(q) != null;
				} catch (Exception e) {
					Logger.getInstance().error(this, e.getMessage(), e);
					isIdentified = false;
				}
				value = value.trim();

				// Blank cells add no condition, so empty columns never narrow the WHERE clause.
				if (value != null && !value.equals("") && isIdentified) {
					query += colName + " = ? AND ";
					fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, checkedValue(value)));
				}
			}
		}
		// cut off the trailing " AND "
		for (int i = query.length() - 1; i > 0; i--) {
			// Scanning back finds the last " AND ", which starts five characters before the end,
			// and cuts from there.
			if (query.startsWith(" AND ", i - 1)) {
				query = query.substring(0, i - 1);
				break;
			}
		}
		System.out.println(query);
		view.getLblQueryExecuteTime().setText(
				"trying to update " + table.getColumnName(curCol));
		try {
			dalHandler.SystemDal_getQueryResult(query, fields);
			view.getLblQueryExecuteTime().setText(
					"Updated " + table.getColumnName(curCol) + " to '"
							+ curValue + "'");
		} catch (Exception e) {
			System.out.println("log" + e.toString() + "logend");
			JOptionPane.showMessageDialog(null, e.toString());
			// Putting back unalteredValue fires the listener again; cellUpdate then finds the
			// values equal and returns.
			table.setValueAt(unalteredValue, curRow, curCol);
			Logger.getInstance().error(this, e.getMessage(), e);
			view.getLblQueryExecuteTime().setText(
					"Could not updated " + table.getColumnName(curCol));
		}

	}

	/**
	 * Only trims, so the stored value loses leading and trailing spaces.
	 */
	private String checkedValue(String value) {
		return value.trim();
	}

	/**
	 * Fills the query box without running it.
	 */
	public void setTxtDatabaseQueryInDatabaseView(String text) {
		view.getTxtDatabaseQuery().setText(text);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!busy) {
			// Events fired while a selection is still being dragged are skipped; only the final
			// selection is handled.
			if (!e.getValueIsAdjusting()) {
				busy = true;
				if (e.getSource() == view.getTblDatabaseOverview()
						.getSelectionModel()) {
					// Column 0 of the selected overview row is taken as the table name.
					curTable = view.getTblDatabaseOverview()
							.getValueAt(
									view.getTblDatabaseOverview()
											.getSelectedRow(), 0).toString();
					view.getTableOverview().setTable(curTable);
					// Runs whatever text is in the query box once setTable has been called.
					executeQuery();
				} else {
					JTable tblDatabaseResult = view.getTblDatabaseResult();
					if (e.getSource() == tblDatabaseResult.getSelectionModel()) {
						try {
							int selectedRow = tblDatabaseResult
									.getSelectedRow();
							int selectedColumn = tblDatabaseResult
									.getSelectedColumn();
							String curValue = tblDatabaseResult.getValueAt(
									selectedRow, selectedColumn).toString();
							// The untrimmed value is saved first; the trimmed value written back
							// then fires cellUpdate, which sees no change.
							setUnalteredValue(curValue);

							tblDatabaseResult.setValueAt(curValue.trim(),
									selectedRow, selectedColumn);

						} catch (Exception ex) {
							// A failure such as no selected cell is logged at debug level only.
							Logger.getInstance().debug(this, ex);
						}
					}
				}
				busy = false;
			}
		}
	}

}

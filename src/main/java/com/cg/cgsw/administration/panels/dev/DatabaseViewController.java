package com.cg.cgsw.administration.panels.dev;

import com.cg.cgsw.addon.dal.IDalHandler;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.administration.common.MainController;
import com.cg.cgsw.utilities.logger.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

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
	private long startTimeTracking;
	private long endTimeTracking;
	private String unalteredValue = "";
	private String curTable = "";
	private boolean busy = false;
	DatabaseHistoryView dataHistory;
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

		if (actionCommand.equals("Clear")) {
			DefaultTableModel clearTable = new DefaultTableModel();
			view.getTblDatabaseResult().setModel(clearTable);
		} else if (actionCommand.equals("Commandhistory")) {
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

	public void executeQuery() {
		if (!view.getTxtDatabaseQuery().getText().isEmpty()) {
			try {
				startTimeTracking = System.currentTimeMillis();
				view.getTblDatabaseResult().setModel(
						dalHandler
								.SystemDal_getQueryResultAsDefaultTableModel(view
										.getTxtDatabaseQuery().getText()
										.replace("\n", " ")));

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
				listModel.insertElementAt(
						view.getTxtDatabaseQuery().getText(), 0);
			} catch (SQLException ex) {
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

	public void cellUpdate(JTable table) {

		int curRow = table.getSelectedRow();
		int curCol = table.getSelectedColumn();
		String curValue = table.getValueAt(curRow, curCol).toString();
		if (curValue.trim().equals(unalteredValue.trim())) {
			return;
		}

		curValue = checkedValue(curValue);

		try {
			String colName = table.getColumnName(curCol);
			String q = "SELECT COLUMNDATATYPE FROM SYS.SYSCOLUMNS WHERE      COLUMNNAME = '"
					+ colName + "'";
			String datatype = dalHandler.SystemDal_getQueryResult(q);
			if (!datatype.toLowerCase().contains("int")) {
				curValue = addQuotation(curValue);
			}
		} catch (Exception e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		String query = "UPDATE ADDON_CORE." + curTable + " SET "
				+ table.getColumnName(curCol) + " = " + curValue + " WHERE ";
		String datatype;
		// identify the row by the values of all other columns
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (i != curCol) {
				String colName = table.getColumnName(i);
				datatype = "";
				String value = "";
				boolean isIdentified = true;
				try {
					value = table.getValueAt(curRow, i).toString();

					String q = "SELECT COLUMNDATATYPE FROM SYS.SYSCOLUMNS WHERE      COLUMNNAME = '"
							+ colName + "'";
					datatype = dalHandler.SystemDal_getQueryResult(q);
					if (!datatype.toLowerCase().contains("int")) {
					}
				} catch (Exception e) {
					Logger.getInstance().error(this, e.getMessage(), e);
					isIdentified = false;
				}
				if (!datatype.toLowerCase().contains("int")) {
					value = addQuotation(value);
				}
				value = value.trim();

				if (value != null && !value.equals("") && isIdentified) {
					query += colName + " = " + checkedValue(value) + " AND ";
				}
			}
		}
		// cut off the trailing " AND "
		for (int i = query.length() - 1; i > 0; i--) {
			if (query.charAt(i) == 'A') {
				query = query.substring(0, i - 1);
				break;
			}
		}
		System.out.println(query);
		view.getLblQueryExecuteTime().setText(
				"trying to update " + table.getColumnName(curCol));
		try {
			dalHandler.SystemDal_getQueryResult(query);
			view.getLblQueryExecuteTime().setText(
					"Updated " + table.getColumnName(curCol) + " to '"
							+ curValue + "'");
		} catch (Exception e) {
			System.out.println("log" + e.toString() + "logend");
			JOptionPane.showMessageDialog(null, e.toString());
			table.setValueAt(unalteredValue, curRow, curCol);
			Logger.getInstance().error(this, e.getMessage(), e);
			view.getLblQueryExecuteTime().setText(
					"Could not updated " + table.getColumnName(curCol));
		}

	}

	private String checkedValue(String value) {
		value = value.trim();
		return value;
	}

	private String addQuotation(String value) {
		return "'" + value + "'";
	}

	public void setTxtDatabaseQueryInDatabaseView(String text) {
		view.getTxtDatabaseQuery().setText(text);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!busy) {
			if (!e.getValueIsAdjusting()) {
				busy = true;
				if (e.getSource() == view.getTblDatabaseOverview()
						.getSelectionModel()) {
					curTable = view.getTblDatabaseOverview()
							.getValueAt(
									view.getTblDatabaseOverview()
											.getSelectedRow(), 0).toString();
					view.getTableOverview().setTable(curTable);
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
							setUnalteredValue(curValue);

							tblDatabaseResult.setValueAt(curValue.trim(),
									selectedRow, selectedColumn);

						} catch (Exception ex) {
							Logger.getInstance().debug(this, ex);
						}
					}
				}
				busy = false;
			}
		}
	}

}

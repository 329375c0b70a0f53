/*
 * Keeps one stored on/off flag in the ADDON_CORE.RECERTIFICATION table, in the row whose NAME
 * equals the NAME constant. Constructing an instance probes the table. If the database reports the
 * table missing, it creates the table and inserts one row holding the SHOWDIALOG field; any other
 * failure is only logged. isDialogShown reads the flag back and toogleDeadlineDialog inverts it in
 * place, both through the DaoHandler the instance holds.
 */
package com.cg.cgsw.administration.panels.utils;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.utilities.logger.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

public class DeadlineDialog {

	public static final String NAME = "Q32013";

	/**
	 * Written to the database only when the table is first created; reading and toggling never
	 * change this field.
	 */
	public boolean SHOWDIALOG = true;

	private final DaoHandler daoHandler = new DaoHandler("ADDON_CORE");

	public DeadlineDialog() {
		// Runs in the constructor so the table and its default row exist before any read or toggle
		// on this instance.
		checkIfTableExistOtherwiseCreate(daoHandler);
	}

	public boolean isDialogShown() {
		return readEntry(daoHandler);
	}

	public int toogleDeadlineDialog() throws DaoException {
		return toggleEntry(daoHandler);
	}

	/**
	 * Inverts the stored SHOWDIALOG value.
	 *
	 * @param daoHandler
	 * @return number of affected rows
	 * @throws DaoException
	 */
	private int toggleEntry(DaoHandler daoHandler) throws DaoException {
		final String sqlQuery =
				"UPDATE  ADDON_CORE.RECERTIFICATION SET SHOWDIALOG = NOT SHOWDIALOG" +
						" WHERE NAME = '" + NAME + "' ";
		// NOT SHOWDIALOG flips each row with this NAME, so a result of 0 means no such row exists.
		return daoHandler.updateQuery(sqlQuery);
	}

	/**
	 * Reads the stored SHOWDIALOG value, false if none is found.
	 *
	 * @param daoHandler
	 * @return
	 */
	private boolean readEntry(DaoHandler daoHandler) {
		// Starts false so that no matching row, or a failed query that is only logged, reports
		// false.
		boolean showDialog = false;
		final String sqlQuery = "SELECT *FROM ADDON_CORE.RECERTIFICATION WHERE NAME = '" + NAME + "'";
		try {
			ResultSet resultSet = daoHandler.getQuery(sqlQuery);
			while (resultSet.next()) {
				final String showdialogResultSet = resultSet.getString("SHOWDIALOG");
				// OR-combines over all matching rows, so one "true" row makes the result true;
				// parseBoolean yields false for null and for any text other than a
				// case-insensitive "true".
				showDialog |= Boolean.parseBoolean(showdialogResultSet);
			}
			daoHandler.closeDaoSession(resultSet);
		} catch (DaoException | SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		return showDialog;
	}

	/**
	 * Checks if the table exists.
	 * If Table does not exist, it will be created. After a successful
	 * table creation the table will be filled with default values.
	 *
	 * @param daoHandler
	 */
	private void checkIfTableExistOtherwiseCreate(DaoHandler daoHandler) {
		final String sqlQuery = "SELECT *FROM ADDON_CORE.RECERTIFICATION";
		try {
			ResultSet resultSet = daoHandler.getQuery(sqlQuery);
			daoHandler.closeDaoSession(resultSet);
		} catch (DaoException e) {
			Exception exception = e.getException();
			String message = exception.getMessage();
			String errorMessage = "Table/View 'ADDON_CORE.RECERTIFICATION' does not exist";
			// Creation is triggered only when the wrapped exception's message contains the
			// table-missing text; a null or empty message falls through to logging.
			if (StringUtils.isNotEmpty(message) && message.contains(errorMessage)) {
				createDbTable(daoHandler);
				// Runs once createDbTable returns; createDbTable logs rather than rethrows, so
				// this insert is attempted even if creation failed.
				fillDbWithValues(daoHandler);
			} else {
				Logger.getInstance().error(this, e.getMessage(), e);
			}
		}
	}

	private void createDbTable(DaoHandler daoHandler) {
		try {
			final String sqlQuery =
					"CREATE TABLE     ADDON_CORE.RECERTIFICATION     (         NAME VARCHAR(128),         SHOWDIALOG BOOLEAN     )";
			daoHandler.updateQuery(sqlQuery);
		} catch (DaoException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
	}

	private void fillDbWithValues(DaoHandler daoHandler) {
		try {
			final String sqlQuery = "INSERT INTO  ADDON_CORE.RECERTIFICATION (NAME, SHOWDIALOG) VALUES ('" + NAME
					+ "', " + SHOWDIALOG + ")";
			daoHandler.updateQuery(sqlQuery);
		} catch (DaoException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
	}
}

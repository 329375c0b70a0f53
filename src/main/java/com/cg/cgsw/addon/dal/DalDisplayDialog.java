package com.cg.cgsw.addon.dal;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.utilities.logger.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Whether a warning dialog of the DMP-ASSIST is shown, kept by its name in the table RECERTIFICATION.
 */
public class DalDisplayDialog extends CommonFunctions {

	private final String name;

	public DalDisplayDialog(String name) {
		this.name = name;
	}

	/**
	 * @return the number of entries of the dialog
	 */
	public int countEntry() throws DaoException {
		try {
			// COUNT(*) always yields exactly one row, so the result of next() is not checked
			// before reading column 1.
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT COUNT(*) FROM ADDON_CORE.RECERTIFICATION WHERE NAME = '" + name + "'");
			try {
				resultSet.next();
				return resultSet.getInt(1);
			} finally {
				disposeResultSet(resultSet);
			}
		} catch (SQLException e) {
			throw new DaoException(DaoException.EDaoError.SQL_ERROR, e);
		}
	}

	/**
	 * Adds the entry of the dialog: shown.
	 */
	public void fillDbWithValues() throws DaoException {
		DAOHANDLER.updateQuery("INSERT INTO ADDON_CORE.RECERTIFICATION (NAME, SHOWDIALOG) VALUES ('" + name + "', true)");
	}

	/**
	 * Inverts whether the dialog is shown.
	 *
	 * @return number of affected rows
	 */
	public int toogleDeadlineDialog() throws DaoException {
		// Flips every row of this name at once; with no entry it changes nothing and returns 0.
		return DAOHANDLER.updateQuery("UPDATE ADDON_CORE.RECERTIFICATION SET SHOWDIALOG = NOT SHOWDIALOG WHERE NAME = '" + name + "'");
	}

	/**
	 * @return true if the dialog is shown, false if not or no entry is found
	 */
	public boolean isDialogShown() {
		// Stays false when no row matches or the query fails; a failure is only logged, never
		// thrown.
		boolean showDialog = false;
		try {
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT SHOWDIALOG FROM ADDON_CORE.RECERTIFICATION WHERE NAME = '" + name + "'");
			try {
				while (resultSet.next()) {
					// Several rows of the same name are ORed: the dialog counts as shown if any of
					// them holds true.
					showDialog |= Boolean.parseBoolean(resultSet.getString("SHOWDIALOG"));
				}
			} finally {
				disposeResultSet(resultSet);
			}
		} catch (DaoException | SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		return showDialog;
	}
}

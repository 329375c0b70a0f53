package com.cg.cgsw.addon.dal;

import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.addon.dao.IDaoHandler;
import com.cg.cgsw.utilities.date.UseCalendar;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;

/**
 * Base of the classes that read and write the ADDON_CORE schema.
 */
public class CommonFunctions {

	protected static final IDaoHandler DAOHANDLER = new DaoHandler("ADDON_CORE");

	/**
	 * @return the trimmed text of the field, "" if it is null
	 */
	protected static String readString(ResultSet resultSet, String field) throws SQLException {
		String value = resultSet.getString(field);
		return value == null ? "" : value.trim();
	}

	protected static int readInteger(ResultSet resultSet, String field) throws SQLException {
		return resultSet.getInt(field);
	}

	/**
	 * @return the date as "dd.MM.yyyy", "" if it is null
	 */
	protected static String readDate(ResultSet resultSet, String field) throws SQLException {
		String date = readDateWithNull(resultSet, field);
		return date == null ? "" : date;
	}

	/**
	 * @return the date as "dd.MM.yyyy", null if it is null
	 */
	protected static String readDateWithNull(ResultSet resultSet, String field) throws SQLException {
		Date date = resultSet.getDate(field);
		return date == null ? null : UseCalendar.format(date);
	}

	protected static void disposeResultSet(ResultSet resultSet) {
		if (resultSet != null) {
			DAOHANDLER.closeDaoSession(resultSet);
		}
	}

	/**
	 * @return true if at least one row was changed
	 */
	protected static boolean isOk(int affectedRows) {
		return affectedRows > 0;
	}

	/**
	 * Turns a date "yyyy-MM-dd" or "dd.MM.yyyy" into a SQL date.
	 *
	 * @return the date, null if the text is empty or no date
	 */
	protected static Date generateDateSql(String date) {
		if (!testOfDateString(date)) {
			return null;
		}
		if (!UseCalendar.isFormatYYYY_MM_DD(date)) {
			date = date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2);
		}
		return Date.valueOf(date);
	}

	/**
	 * @return true if the text is a valid date "yyyy-MM-dd" or "dd.MM.yyyy"
	 */
	protected static boolean testOfDateString(String date) {
		if (date == null || !(UseCalendar.isFormatYYYY_MM_DD(date) || date.matches("\\d{2}\\.\\d{2}\\.\\d{4}"))) {
			return false;
		}
		try {
			synchronized (UseCalendar.dateFormat) {
				UseCalendar.dateFormat.parse(UseCalendar.isFormatYYYY_MM_DD(date) ? UseCalendar.getDateDD_MM_YYYY(date) : date);
			}
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}

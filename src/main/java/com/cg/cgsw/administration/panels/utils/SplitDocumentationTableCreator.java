/*
 * Runs SQL against the ADDON_CORE DaoHandler, either from script files stored as classpath
 * resources under RESSOUCE_PATH or as a single string. runQueries reads each named file through
 * SQLReader, joins their statements in argument order and executes them one by one, so a failing
 * statement throws and skips the rest. runQueriString instead catches the error and returns its
 * message.
 */
package com.cg.cgsw.administration.panels.utils;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.addon.dao.IDaoHandler;
import com.cg.cgsw.utilities.resource.SQLReader;

import java.sql.SQLException;
import java.util.ArrayList;

public class SplitDocumentationTableCreator {

	private final DaoHandler daoHandler = new DaoHandler("ADDON_CORE");

	public static final String RESSOUCE_PATH = "/com/cg/cgsw/addon/database/resources/splitDocumentation";

	public void runQueries(String... queries) throws SQLException, DaoException {
		ArrayList<String> sqlFiles = new ArrayList<String>();
		// The varargs are copied into a list; calling with no arguments executes nothing.
		for(String query : queries){
			sqlFiles.add(query);
		}

		ArrayList<String> sqlQueries = getSqlQueries(sqlFiles);
		executeQueries(daoHandler, sqlQueries);
	}
	
	public String runQueriString(String query) {
		String retMsg = "";
		try {
			daoHandler.updateQuery(query);
		} catch (DaoException e) {
			// Callers can treat an empty result as success.
			retMsg = e.getMessage();
		}
		return retMsg;
	}

	private void executeQueries(IDaoHandler daoHandler, ArrayList<String> sqlQueries)
			throws DaoException, SQLException {
		for (String query : sqlQueries) {
			daoHandler.updateQuery(query);
		}
	}

	private ArrayList<String> getSqlQueries(ArrayList<String> sqlFiles) {
		ArrayList<String> accumulatedQueries = new ArrayList<String>();
		for (String sqlFile : sqlFiles) {
			ArrayList<String> sqlQueries = readSQL(sqlFile);
			accumulatedQueries.addAll(sqlQueries);
		}
		return accumulatedQueries;
	}

	public ArrayList<String> readSQL(String filename) {
		SQLReader reader = new SQLReader();
		// For example, file x.sql is read from RESSOUCE_PATH + "/x.sql" on the classpath.
		return reader.createQueriesFromRessources(RESSOUCE_PATH + '/' + filename);
	}

}

/*
 * Repairs rows of ADDON_CORE.DOCUMENTATION_SHORT as a SwingWorker. doInBackground sets a busy
 * cursor and runs correctDbValues off the event thread; done restores the cursor and reports any
 * failure. correctDbValues loads every row whose SIGNED, OVERDUE or CREATED year is below 1000. It
 * then sets INVISIBLE to 0 for rows with INVISIBLE=2 that share a DMPCASE with a loaded row whose
 * INVISIBLE is 2, and shifts each loaded date below year 1000 forward by 2000 years while marking
 * the row visible in memory. Finally it writes each row back with one UPDATE and regenerates XML
 * for all unsent documentations through RemakeXmlFiles. After each step it appends a count to the
 * InfoWriter.
 */
package com.cg.cgsw.administration.panels.utils;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.addon.dao.IDaoHandler;
import com.cg.cgsw.administration.panels.support.InfoWriter;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationList;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.dmp.objectcollection.mapping.ModuleMapping;
import com.cg.cgsw.domain.service.DocumentationService;
import com.cg.cgsw.domain.service.api.IDocumentationService;
import com.cg.cgsw.utilities.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * This Workflow will Switch on all problem Records in the database
 */
public class FixFor0012 extends SwingWorker<Void, Void> {

	/**
	 * Receives the progress lines and the cursor changes; it is set once, in the constructor.
	 */
	private InfoWriter writer;

	public FixFor0012(InfoWriter writer) {
		this.writer = writer;
	}

	/**
	 * Backs generateAndSaveDocumentationXmlForAllDocumentations in this class; correctDbValues
	 * uses its own RemakeXmlFiles instance instead.
	 */
	private IDocumentationService service = new DocumentationService();

	private void correctDbValues(InfoWriter writer) throws DaoException, SQLException, IOException {
		int affectedRowsReactivated;
		int affectedRowsUpdate;
		int renewedDocuments;
		this.writer.addToInfoArea("-- Fixing 0012 Problem --");
		writer.addToInfoArea("-- Connecting DB");
		// A new DaoHandler is created on each run and passed to every database step below.
		IDaoHandler daoHandler = new DaoHandler("ADDON_CORE");

		List<HashMap<String, Object>> resultList = readDocumentations(daoHandler);
		writer.addToInfoArea(pad("-- Documents found: ") + resultList.size());
		// Must come before adjustDateAndSetVisible, which overwrites INVISIBLE with 0 in the maps;
		// getDocusToBeReactivated needs the original values.
		affectedRowsReactivated = reactivateDocumentations(daoHandler, resultList);
		writer.addToInfoArea(pad("-- Documents reactivated: ") + affectedRowsReactivated);
		adjustDateAndSetVisible(resultList);
		// One UPDATE per loaded row, keyed by ID_DOCUMENTATION.
		ArrayList<String> updateQuerys = generateUpdateQuerys(resultList);

		// With n rows found and each id matching one row, this sum is n.
		affectedRowsUpdate = executeUpdates(daoHandler, updateQuerys);
		writer.addToInfoArea(pad("-- Documents updated: ") + affectedRowsUpdate);

		RemakeXmlFiles remakeXmlFiles = new RemakeXmlFiles();
		// The printed number is how many unsent documentations were processed, not how many XML
		// files were saved.
		renewedDocuments = remakeXmlFiles.generateAndSaveDocumentationXmlForAllDocumentations();
		writer.addToInfoArea(pad("-- Documents new generated: ") + renewedDocuments);

	}

	/**
	 * Runs the queries in list order and sums the row counts; a DaoException stops the loop, and
	 * earlier updates are not undone here.
	 */
	private int executeUpdates(IDaoHandler daoHandler, ArrayList<String> updateQuerys) throws DaoException {
		int affectedRows = 0;

		for (String updateQuery : updateQuerys) {
			affectedRows += daoHandler.updateQuery(updateQuery);
		}
		return affectedRows;
	}

	/**
	 * Read all Docus With a Date before the year 1000
	 * 
	 * @param daoHandler
	 * @return List
	 * @throws DaoException
	 * @throws SQLException
	 */
	private List<HashMap<String, Object>> readDocumentations(IDaoHandler daoHandler)
			throws DaoException, SQLException {
		// Loads eight columns; generateUpdateQuerys writes six of them back and uses
		// ID_DOCUMENTATION as the key. RECALLFROM and RECALLUNTIL are not filtered on, but they
		// are still shifted when below year 1000.
		String query =
				"SELECT ID_DOCUMENTATION, SIGNED, RECALLFROM, RECALLUNTIL, OVERDUE, CREATED,"
						+ "INVISIBLE, DMPCASE " + "FROM  ADDON_CORE"
						+ ".DOCUMENTATION_SHORT " + "WHERE YEAR(SIGNED)<1000 OR YEAR(OVERDUE)<1000 OR YEAR(CREATED)<1000";
		ResultSet resultSet = daoHandler.getQuery(query);
		List<HashMap<String, Object>> resultMap = convertResultSetToList(resultSet);
		if (resultSet != null) {
			daoHandler.closeDaoSession(resultSet);
		}
		return resultMap;
	}

	private int reactivateDocumentations(IDaoHandler daoHandler, List<HashMap<String, Object>> list)
			throws DaoException {
		// A DMPCASE can appear several times; each repeat runs the same UPDATE again and affects 0
		// rows, because INVISIBLE is already 0.
		ArrayList<String> dmpcaseToBeReactivated = getDocusToBeReactivated(list);
		int affectedRows = 0;

		for (String dmpcase : dmpcaseToBeReactivated) {
			String query =
					"UPDATE  ADDON_CORE.DOCUMENTATION_SHORT " + "SET INVISIBLE=0 "
							+ "WHERE DMPCASE='" + StringEscapeUtils.escapeSql(dmpcase) + "' AND INVISIBLE=2";
			affectedRows += daoHandler.updateQuery(query);
		}

		return affectedRows;
	}

	private ArrayList<String> getDocusToBeReactivated(List<HashMap<String, Object>> list) {
		ArrayList<String> dmpcaseToBeReactivated = new ArrayList<String>();
		for (HashMap<String, Object> map : list) {
			// Requires INVISIBLE to be non-null and returned as an Integer, since the comparison
			// unboxes it.
			Integer invisible = (Integer) map.get("INVISIBLE");
			if (invisible == 2) {
				dmpcaseToBeReactivated.add(map.get("DMPCASE").toString());
			}
		}
		return dmpcaseToBeReactivated;
	}

	private void adjustDateAndSetVisible(List<HashMap<String, Object>> resultMap) {
		for (HashMap<String, Object> currentMap : resultMap) {
			// put on an existing key does not change the map's structure, so updating values while
			// iterating keySet is allowed.
			for (String key : currentMap.keySet()) {
				adjustDate(currentMap, key);
			}
			// Every loaded row becomes visible, whatever its earlier INVISIBLE value.
			setVisible(currentMap);
		}

	}

	/**
	 * Adds 2000 Years to Every Date < 1000
	 * 
	 * @param map
	 * @param field
	 */
	public void adjustDate(HashMap<String, Object> map, String field) {
		// Only java.sql.Date values change; nulls and other types, such as Timestamp, pass through
		// unchanged.
		Object fieldValue = map.get(field);
		if (fieldValue instanceof Date) {
			Date date = (Date) fieldValue;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			if (year < 1000) {
				// For example, year 14 becomes 2014 and year 999 becomes 2999, while year 1000 is
				// left alone.
				calendar.add(Calendar.YEAR, 2000);
				// Converted back to java.sql.Date so that valueForQuery still recognises it and
				// quotes it.
				Date adjustedDate = new Date(calendar.getTime().getTime());
				map.put(field, adjustedDate);
			}
		}
	}

	/**
	 * Each row becomes a map from metadata column name to driver object. Later lookups use names
	 * such as INVISIBLE, so they depend on the metadata returning names in that form. An empty
	 * result gives an empty list.
	 */
	public List<HashMap<String, Object>> convertResultSetToList(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int columns = md.getColumnCount();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> row = null;
		while (rs.next()) {
			row = new HashMap<String, Object>(columns);
			for (int i = 1; i <= columns; ++i) {
				row.put(md.getColumnName(i), rs.getObject(i));
			}
			list.add(row);
		}

		return list;
	}

	/**
	 * Set Visible
	 * 
	 * @param map
	 *          Row whose INVISIBLE value is reset
	 */
	private void setVisible(HashMap<String, Object> map) {
		// Stored as Integer 0, which valueForQuery writes unquoted.
		map.put("INVISIBLE", 0);
	}

	private ArrayList<String> generateUpdateQuerys(List<HashMap<String, Object>> list) {
		ArrayList<String> results = new ArrayList<String>();

		for (HashMap<String, Object> currentListEntry : list) {
			StringBuffer currentUpdateQuery = new StringBuffer();
			// Produces, for example, UPDATE ADDON_CORE.DOCUMENTATION_SHORT SET
			// SIGNED='yyyy-mm-dd', CREATED=..., INVISIBLE=0 WHERE ID_DOCUMENTATION='id'.
			currentUpdateQuery
					.append("UPDATE  ADDON_CORE.DOCUMENTATION_SHORT SET ");
			currentUpdateQuery.append(valueForQuery(currentListEntry, "SIGNED") + ", ");
			currentUpdateQuery.append(valueForQuery(currentListEntry, "CREATED") + ", ");
			currentUpdateQuery.append(valueForQuery(currentListEntry, "RECALLFROM") + ", ");
			currentUpdateQuery.append(valueForQuery(currentListEntry, "RECALLUNTIL") + ", ");
			currentUpdateQuery.append(valueForQuery(currentListEntry, "OVERDUE") + ", ");
			currentUpdateQuery.append(valueForQuery(currentListEntry, "INVISIBLE") + " ");
			// Reuses valueForQuery, so a String id is escaped and quoted here.
			currentUpdateQuery.append("WHERE " + valueForQuery(currentListEntry, "ID_DOCUMENTATION"));
			String sqlQuery = currentUpdateQuery.toString();
			Logger.getInstance().debug(this, sqlQuery);
			results.add(sqlQuery);
		}
		return results;
	}

	/**
	 * Builds KEY=value. Strings are escaped and quoted, a Date is quoted in its toString form
	 * yyyy-mm-dd, and anything else is appended raw, so a null value gives KEY=null, which SQL
	 * reads as NULL.
	 */
	private String valueForQuery(HashMap<String, Object> map, String key) {
		Object value = map.get(key);
		StringBuffer result = new StringBuffer();
		result.append(key + "=");

		if (value instanceof String || value instanceof Date) {
			result.append("'");
			result.append(value instanceof String ? StringEscapeUtils.escapeSql((String) value) : value);
			result.append("'");
		} else {
			result.append(value);
		}
		return result.toString();
	}

	/**
	 * Append spaces for optical correctness
	 * 
	 * @param s
	 *          Inputstring
	 * @return Paddet s
	 */
	private String pad(String s) {
		// Pads to 30 characters so the counts line up; longer labels are returned unchanged.
		return StringUtils.rightPad(s, 30);
	}

	/**
	 * generates and saves the xml for all documentations that were not sent yet
	 * 
	 * @return number of documentations processed
	 * @throws IOException
	 *           if the temporary xml file cannot be created
	 */
	public int generateAndSaveDocumentationXmlForAllDocumentations() throws IOException {
		// Tracks the outcome of one document only; the returned count ignores it.
		boolean returnValue = true;
		DtoDocumentationList[] notSendDocumentations = service.getListOfNotSendDocumentations();
		for (DtoDocumentationList dtoDocumentation : notSendDocumentations) {
			EDmpModule module = ModuleMapping.map(dtoDocumentation.getModuleNumber());
			// Each document gets its own temp file; deleteOnExit removes it only when the JVM
			// ends.
			File docXml = File.createTempFile("DMP_XML", ".xml");
			docXml.deleteOnExit();
			returnValue =
					service.generateKbvXml(docXml.getAbsolutePath(), module, dtoDocumentation.getDocumentNumber());
			// Saving is attempted only after generation succeeds.
			if (returnValue) {
				returnValue &=
						service.saveXmlExportFile(dtoDocumentation.getDocumentNumber(), module, docXml);
			} else {
				Logger.getInstance().error(
						this,
						"Could not generate XML for docId: " + dtoDocumentation.getDocumentNumber());
			}
		}
		return notSendDocumentations.length;
	}

	@Override
	protected Void doInBackground() throws Exception {
		writer.setBusyCursor();
		correctDbValues(writer);
		return null;
	}

	@Override
	protected void done() {
		// Runs on the event dispatch thread after the background work ends, whether it succeeded
		// or failed.
		writer.setNormalCursor();
		// get() rethrows a background failure wrapped in ExecutionException, so its message
		// reaches the info area.
		try {
			get();
		} catch (InterruptedException | ExecutionException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			writer.addToInfoArea("-- Fixing 0012 failed: " + e.getMessage());
		}
	}
}

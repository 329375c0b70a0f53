/*
 * Builds the recall list for a period. One query joins the short documentations to their patient's
 * person, filters by module numbers and a RECALL date range, and sorts by recall date. Each row
 * becomes patient name, module enum and recall date, keyed by a DTO of document number and name. A
 * DaoException or SQLException is logged, and the entries read so far are returned, so callers get
 * an empty or partial map rather than an exception.
 */
package com.cg.cgsw.dmp.client.statistic.dialogs;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationStatistic;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.dmp.objectcollection.entities.RecallQueryParameter;
import com.cg.cgsw.utilities.api.IResourceReader;
import com.cg.cgsw.utilities.logger.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The recall list: documentations whose recall falls in a period.
 */
public class RecallViewTableModel extends CommonFunctions {

	public RecallViewTableModel(IResourceReader labelreader) {
	}

	/**
	 * @return for each documentation of the given modules whose recall lies in the period (both days included):
	 *         patient name, module and recall date
	 */
	public Map<DtoDocumentationStatistic, List<Object>> loadData(RecallQueryParameter parameter) {
		Map<DtoDocumentationStatistic, List<Object>> data = new LinkedHashMap<DtoDocumentationStatistic, List<Object>>();
		// Starting with "0" keeps the IN list non-empty: no modules give "0", and modules 1 and 4
		// give "0, 1, 4".
		StringBuilder modules = new StringBuilder("0");
		for (EDmpModule module : parameter.getModules()) {
			modules.append(", ").append(module.getModulNr());
		}
		try {
			// generateDateSql accepts "dd.MM.yyyy" or "yyyy-MM-dd" and turns it into an SQL date
			// whose text is put in DATE(...). BETWEEN includes both days.
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT DOC.DOCUMENTID, DOC.ID_DMPMODUL, DOC.RECALL, PER.LASTNAME, PER.FIRSTNAME"
					+ " FROM ADDON_CORE.DOCUMENTATION_SHORT AS DOC"
					+ " INNER JOIN ADDON_CORE.PATIENT AS PAT ON DOC.ID_PATIENT = PAT.ID_PATIENT"
					+ " INNER JOIN ADDON_CORE.PERSON AS PER ON PAT.ID_PERSON = PER.ID_PERSON"
					+ " WHERE DOC.ID_DMPMODUL IN (" + modules + ")"
					+ " AND DOC.RECALL BETWEEN DATE('" + generateDateSql(parameter.getFrom()) + "')"
					+ " AND DATE('" + generateDateSql(parameter.getTo()) + "') ORDER BY DOC.RECALL");
			try {
				while (resultSet.next()) {
					String name = readString(resultSet, "LASTNAME") + ", " + readString(resultSet, "FIRSTNAME");
					List<Object> row = new ArrayList<Object>();
					row.add(name);
					row.add(EDmpModule.getEnumBasedOnModulNr(resultSet.getInt("ID_DMPMODUL")));
					row.add(readDate(resultSet, "RECALL"));
					// The key class overrides no equals, so each row adds its own entry. The
					// LinkedHashMap keeps the recall-date order of the query.
					data.put(new DtoDocumentationStatistic(resultSet.getInt("DOCUMENTID"), name), row);
				}
			} finally {
				disposeResultSet(resultSet);
			}
		} catch (DaoException | SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		return data;
	}
}

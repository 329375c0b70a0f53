/*
 * Looks up patients by the start of their last name, ignoring case, and returns their ids in name
 * order; on a DAO or SQL error it logs and returns what was read so far.
 */
package com.cg.cgsw.domain.service;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientForSearch;
import com.cg.cgsw.utilities.logger.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Services on the patients.
 */
public class PatientService extends CommonFunctions {

	/**
	 * @return the patients whose last name starts with the text (all of them for ""), ordered by name
	 */
	public DtoPatientForSearch[] searchPatientFirstStep(String text) {
		List<DtoPatientForSearch> patients = new ArrayList<DtoPatientForSearch>();
		try {
			// Upper-casing both sides ignores case, and the trailing % makes a prefix match. A
			// quote is doubled so it stays inside the literal, e.g. "o'neil" becomes 'O''NEIL%'.
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT PAT.ID_PATIENT FROM ADDON_CORE.PATIENT AS PAT"
					+ " INNER JOIN ADDON_CORE.PERSON AS PER ON PAT.ID_PERSON = PER.ID_PERSON"
					+ " WHERE UPPER(PER.LASTNAME) LIKE '" + text.toUpperCase().replace("'", "''") + "%' ORDER BY PER.LASTNAME, PER.FIRSTNAME");
			while (resultSet.next()) {
				// The id is read as text through readString.
				patients.add(new DtoPatientForSearch(readString(resultSet, "ID_PATIENT")));
			}
			disposeResultSet(resultSet);
		} catch (DaoException | SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		return patients.toArray(new DtoPatientForSearch[patients.size()]);
	}
}

/*
 * Deletes the rows of ADDON_CORE.DOCUMENTATION_SHORT whose ID_DOCUMENTATION equals the given
 * documentation's id, through the DAOHANDLER inherited from CommonFunctions, and returns the
 * affected-row count.
 */
package com.cg.cgsw.administration.panels.utils;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.dmp.objectcollection.DtoDocumentationAdminTool;
import com.cg.cgsw.utilities.logger.Logger;

import org.apache.commons.lang.StringEscapeUtils;

public class EmptyDocus extends CommonFunctions {

	/**
	 * Delete selected documentation
	 * 
	 * @param dtoDocumentation
	 *          Selected documentation
	 * @return number of affected rows
	 * @throws DaoException
	 */

	public static int deletEmptyDocus(DtoDocumentationAdminTool dtoDocumentation) throws DaoException {

		// escapeSql doubles single quotes so the id stays inside the quoted literal.
		String query = "DELETE from ADDON_CORE.DOCUMENTATION_SHORT where ID_DOCUMENTATION='"
				+ StringEscapeUtils.escapeSql(dtoDocumentation.getIdDocumentation()) + "'";

		// Logged before execution, so the statement appears in the log even if it fails.
		Logger.getInstance().debug(EmptyDocus.class, query);

		return DAOHANDLER.updateQuery(query);

	}
}

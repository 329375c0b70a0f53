/*
 * Holds three static updates that set INVISIBLE back to 0 in ADDON_CORE.DOCUMENTATION_SHORT, each
 * run through the inherited DAOHANDLER and returning the affected-row count. fixGray touches one
 * documentation only when INVISIBLE=1 and DMPVERSION='V5'. fixGrayAll applies the same filter to
 * the whole table. fixInvisible resets one documentation whatever its current INVISIBLE value or
 * version.
 */
package com.cg.cgsw.administration.panels.utils;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.dmp.objectcollection.DtoDocumentationAdminTool;
import com.cg.cgsw.utilities.logger.Logger;

import org.apache.commons.lang.StringEscapeUtils;

public class FixForDocuGray extends CommonFunctions {

	/**
	 * If a bug occurs and you have to set a documentation visible
	 * 
	 * @param dtoDocumentation
	 *          Selected documentation
	 * @return number of affected rows
	 * @throws DaoException
	 */

	public static int fixGray(DtoDocumentationAdminTool dtoDocumentation) throws DaoException {

		// A row with another INVISIBLE value, such as 2, or another version is left alone and
		// gives 0 affected rows.
		String query = "UPDATE  ADDON_CORE"
				+ ".DOCUMENTATION_SHORT SET INVISIBLE=0 WHERE ID_DOCUMENTATION='"
				+ StringEscapeUtils.escapeSql(dtoDocumentation.getIdDocumentation())
				+ "' AND INVISIBLE=1 AND DMPVERSION='V5'";

		Logger.getInstance().debug(FixForDocuGray.class, query);

		return DAOHANDLER.updateQuery(query);

	}

	public static int fixGrayAll() throws DaoException {

		// Has no id filter: every V5 row with INVISIBLE=1 is reset at once.
		String query = "UPDATE  ADDON_CORE"
				+ ".DOCUMENTATION_SHORT SET INVISIBLE=0 WHERE INVISIBLE=1 AND DMPVERSION='V5'";

		Logger.getInstance().debug(FixForDocuGray.class, query);

		return DAOHANDLER.updateQuery(query);

	}

	public static int fixInvisible(DtoDocumentationAdminTool dtoDocumentation) throws DaoException {

		// Has no INVISIBLE or version condition, unlike fixGray.
		String query = "UPDATE  ADDON_CORE"
				+ ".DOCUMENTATION_SHORT SET INVISIBLE=0 WHERE ID_DOCUMENTATION='"
				+ StringEscapeUtils.escapeSql(dtoDocumentation.getIdDocumentation()) + "'";

		Logger.getInstance().debug(FixForDocuGray.class, query);

		return DAOHANDLER.updateQuery(query);

	}

}

/*
 * Stores one integer per EUnrelatedType in ADDON_CORE.UNRELATEDDATA, keyed by the enum name. It
 * updates the existing row or inserts one, logs the stored value, and logs database errors instead
 * of throwing them.
 */
package com.cg.cgsw.domain.service;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoSqlField;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EUnrelatedType;
import com.cg.cgsw.utilities.logger.Logger;

import java.util.ArrayList;

/**
 * Keeps settings that belong to no other data: one value a type.
 */
public class UnrelatedDataService extends CommonFunctions {

	public void saveUnrelatedDataWithMandant(EUnrelatedType type, int value) {
		ArrayList<DaoSqlField> fields = new ArrayList<DaoSqlField>();
		fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoInteger, value));
		fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, type.name()));
		try {
			// The value comes before the type in both statements, so the same field list serves
			// the update and the fallback insert.
			if (!isOk(DAOHANDLER.updateQuery("UPDATE ADDON_CORE.UNRELATEDDATA SET VALUE = ? WHERE TYPE = ?", fields))) {
				DAOHANDLER.updateQuery("INSERT INTO ADDON_CORE.UNRELATEDDATA (VALUE, TYPE) VALUES (?, ?)", fields);
			}
			Logger.getInstance().info(this, type + " = " + value);
		} catch (DaoException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
	}
}

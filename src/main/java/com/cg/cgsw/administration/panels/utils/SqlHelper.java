/*
 * Builds SQL condition fragments from the ids of selected organizations, patients and
 * documentations, escaping each id with escapeSql and wrapping it in single quotes. It also
 * obtains a shared DalHandler lazily. The list variants join one equality per element with OR, and
 * an empty list yields an empty string.
 */
package com.cg.cgsw.administration.panels.utils;

import com.cg.cgsw.addon.dal.DalExceptionRuntime;
import com.cg.cgsw.addon.dal.DalHandler;
import com.cg.cgsw.addon.dal.IDalHandler;
import com.cg.cgsw.administration.common.DatabaseConnection;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;
import com.cg.cgsw.domain.gui.OptionPane;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.system.SystemExitHandler;

import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringEscapeUtils;

public class SqlHelper {
	/**
	 * Shared by all callers once set; it stays null if getDalHandler fails, so the next initDB
	 * call tries again.
	 */
	private static DalHandler dalHandler;
	
	
	public static String orgaForSql(DtoOrganization orgaTarget) {
		// The trailing space lets a caller append a WHERE clause directly.
		return  "SET ID_ORGANIZATION = '" + StringEscapeUtils.escapeSql(orgaTarget.getOrganizationId()) + "' ";
	}
	
	public static String getPatientIdForSql(DtoPatientAdministrationTooljTreeShow dtoPatient) {
		return "ID_PATIENT = '" + StringEscapeUtils.escapeSql(dtoPatient.getPatientId()) + "'";
	}
	
	/**
	 * For example, ids A and B give ID_PATIENT = 'A' OR ID_PATIENT = 'B'.
	 */
	public static String getPatientIdForSql(List<DtoPatientAdministrationTooljTreeShow> selectedValuesList) {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < selectedValuesList.size(); i++) {
			DtoPatientAdministrationTooljTreeShow dtoPatient = selectedValuesList.get(i);
			query.append("ID_PATIENT = '" +  StringEscapeUtils.escapeSql(dtoPatient.getPatientId()) + "'");

			// Adds no OR after the last element.
			if (i < selectedValuesList.size() - 1) {
				query.append(" OR ");
			}

		}
		return query.toString();
	}
	
	public static IDalHandler initDB() {
		// Only the first successful call fetches the handler from the DatabaseConnection
		// singleton; later calls return the cached one.
		if (dalHandler == null) {
			DatabaseConnection dbConnection = null;
			try {
				dbConnection = DatabaseConnection.getInstance();
			} catch (Exception e) {
				Logger.getInstance().error(SqlHelper.class, e.getMessage(), e);
				// Finish the Application
				SystemExitHandler.exit(-1);

			}
			try {
				dalHandler = dbConnection.getDalHandler();
			} catch (DalExceptionRuntime e) {
				// Shows the DalError message when one is present, otherwise this generic text,
				// then returns the handler, which is still null.
				String message = "Ein Fehler ist aufgetreten bitte Kontaktieren Sie ihren DMP-Support";
				if (e.getDalError() != null) {
					message = e.getDalError().getMessage();
				}
				OptionPane.showMessageDialog(null, message, "Ein Fehler ist aufgetreten", JOptionPane.ERROR_MESSAGE);
				return dalHandler;
			}
		}
		return dalHandler;
	}
	
	/**
	 * Same OR-joined form as the patient list, for ID_DOCUMENTATION.
	 */
	public static String getDocusIdForSql(List<String> selectedValuesList) {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < selectedValuesList.size(); i++) {
			String idDocu = selectedValuesList.get(i);
			query.append("ID_DOCUMENTATION = '" +  StringEscapeUtils.escapeSql(idDocu) + "'");

			if (i < selectedValuesList.size() - 1) {
				query.append(" OR ");
			}

		}
		return query.toString();
	}
}

/*
 * Opens the Derby connection named by a property.xml, then serves the admin tool through the
 * ADDON_CORE handler shared from CommonFunctions. It reads the software head data, the patient
 * list joined with person, verification, card and organization, and the organizations. It updates
 * a patient's AISID or a verification's delete flag with bound parameters, and runs free SQL as a
 * table or as text. The constructor connects through DaoHandler.connect before any other method of
 * the instance can run. Each read releases its result set after its rows are read, and database
 * errors surface as DalExceptionRuntime or as the interface's checked exceptions.
 */
package com.cg.cgsw.addon.dal;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.addon.dao.DaoSqlField;
import com.cg.cgsw.addon.dao.IDaoHandler;
import com.cg.cgsw.dmp.objectcollection.dto.DtoHeadData;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;
import com.cg.cgsw.utilities.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * The data access layer on the Derby database that the property.xml names.
 */
public class DalHandler extends CommonFunctions implements IDalHandler {

	/**
	 * Opens the database.
	 *
	 * @param checkDatabase true to check that the schema ADDON_CORE holds tables
	 * @param propertyXml the property.xml of the installation
	 * @param debug not used
	 * @throws DalExceptionRuntime PROPERTY_FILE_NOT_EXIST, DATABASE_ERROR or FIRST_RUN
	 */
	public DalHandler(boolean checkDatabase, String propertyXml, boolean debug) {
		// Checked before connecting, so a missing path, or one that names a directory, gives
		// PROPERTY_FILE_NOT_EXIST instead of a connection error.
		if (!new File(propertyXml).isFile()) {
			throw new DalExceptionRuntime(this, DalException.EDalError.PROPERTY_FILE_NOT_EXIST, null);
		}
		try {
			DaoHandler.connect(propertyXml);
		} catch (IOException | SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			throw new DalExceptionRuntime(this, DalException.EDalError.DATABASE_ERROR, e);
		}
		// With checkDatabase false the catalog is not read at all; with true, a schema holding 0
		// tables means FIRST_RUN.
		if (checkDatabase && countTables() == 0) {
			throw new DalExceptionRuntime(this, DalException.EDalError.FIRST_RUN, null);
		}
	}

	/**
	 * Counts the tables of schema ADDON_CORE from Derby's system catalog by joining SYS.SYSTABLES
	 * to SYS.SYSSCHEMAS on SCHEMAID; a DaoException or SQLException becomes DATABASE_ERROR.
	 */
	private int countTables() {
		try {
			// counted without a schema, so that a database without ADDON_CORE gives 0
			IDaoHandler daoHandler = new DaoHandler(null);
			ResultSet resultSet = daoHandler.getQuery("SELECT COUNT(*) FROM SYS.SYSTABLES T INNER JOIN SYS.SYSSCHEMAS S"
					+ " ON T.SCHEMAID = S.SCHEMAID WHERE S.SCHEMANAME = 'ADDON_CORE'");
			resultSet.next();
			int count = resultSet.getInt(1);
			// Closed through the local handler that opened it, not through DAOHANDLER.
			daoHandler.closeDaoSession(resultSet);
			return count;
		} catch (DaoException | SQLException e) {
			throw new DalExceptionRuntime(this, DalException.EDalError.DATABASE_ERROR, e);
		}
	}

	@Override
	public DtoHeadData SystemDal_getSoftware(String name) {
		try {
			// Single quotes are doubled so the name stays one SQL literal, e.g. a'b is sent as
			// 'a''b'.
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT PRODUCT, VERSION, COMPANY FROM ADDON_CORE.SOFTWARE WHERE NAME = '"
					+ name.replace("'", "''") + "'");
			// With no matching row the caller gets head data of three empty strings.
			DtoHeadData headData = new DtoHeadData("", "", "");
			// Only the first matching row is read; further rows are ignored.
			if (resultSet.next()) {
				headData = new DtoHeadData(readString(resultSet, "PRODUCT"), readString(resultSet, "VERSION"),
						readString(resultSet, "COMPANY"));
			}
			disposeResultSet(resultSet);
			return headData;
		} catch (DaoException | SQLException e) {
			throw new DalExceptionRuntime(this, DalException.EDalError.DATABASE_ERROR, e);
		}
	}

	@Override
	public List<DtoPatientAdministrationTooljTreeShow> SystemDal_getPatientsForAdminTool() throws SQLException, DaoException {
		// The inner joins leave out patients without person or verification rows. The left joins
		// keep patients without card or organization, whose fields then read as "". A patient
		// linked to two organizations comes back twice, and the list is sorted by last name, then
		// first name.
		ResultSet resultSet = DAOHANDLER.getQuery("SELECT PAT.ID_PATIENT, PAT.ID_PATIENTOLD, PAT.AISID, PAT.ADDONID, PAT.FIRSTVISIT,"
				+ " PAT.INVALIDITY, PER.FIRSTNAME, PER.LASTNAME, PER.BIRTHDAY, PER.SEX, PER.ID_COUNTRY,"
				+ " CAR.INSURANCENR, CAR.ID_IK, CAR.INSURANCESTATE, CAR.ID_STATEADDITION, CAR.VALIDITYDATE, CAR.READDATE,"
				+ " VER.ID_VERIFICATION, VER.DELETEFLAG, O2P.ID_ORGANIZATION"
				+ " FROM ADDON_CORE.PATIENT AS PAT"
				+ " INNER JOIN ADDON_CORE.PERSON AS PER ON PAT.ID_PERSON = PER.ID_PERSON"
				+ " INNER JOIN ADDON_CORE.VERIFICATION AS VER ON PAT.ID_VERIFICATION = VER.ID_VERIFICATION"
				+ " LEFT JOIN ADDON_CORE.CARD AS CAR ON PAT.ID_CARD = CAR.ID_CARD"
				+ " LEFT JOIN ADDON_CORE.ORGANIZATION_2_PATIENT AS O2P ON PAT.ID_PATIENT = O2P.ID_PATIENT"
				+ " ORDER BY PER.LASTNAME, PER.FIRSTNAME");
		List<DtoPatientAdministrationTooljTreeShow> patients = new ArrayList<DtoPatientAdministrationTooljTreeShow>();
		while (resultSet.next()) {
			DtoPatientAdministrationTooljTreeShow patient = new DtoPatientAdministrationTooljTreeShow();
			patient.setPatientId(readString(resultSet, "ID_PATIENT"));
			patient.setPatientIdOld(readString(resultSet, "ID_PATIENTOLD"));
			patient.setAisId(readString(resultSet, "AISID"));
			patient.setAddonId(readString(resultSet, "ADDONID"));
			// readDate gives "dd.MM.yyyy", or "" when the column is null.
			patient.setFirstVisit(readDate(resultSet, "FIRSTVISIT"));
			patient.setInvalidity(readString(resultSet, "INVALIDITY"));
			patient.setFirstName(readString(resultSet, "FIRSTNAME"));
			patient.setLastName(readString(resultSet, "LASTNAME"));
			patient.setBIRTHDAY(readDate(resultSet, "BIRTHDAY"));
			patient.setSex(readString(resultSet, "SEX"));
			patient.setID_COUNTRY(readString(resultSet, "ID_COUNTRY"));
			patient.setInsuranceNr(readString(resultSet, "INSURANCENR"));
			patient.setID_IK(readString(resultSet, "ID_IK"));
			patient.setINSURANCESTATE(readString(resultSet, "INSURANCESTATE"));
			patient.setID_STATEADDITION(readString(resultSet, "ID_STATEADDITION"));
			// Read with readString rather than readDate, so it keeps the text the driver gives for
			// the column instead of "dd.MM.yyyy".
			patient.setVALIDITYDATE(readString(resultSet, "VALIDITYDATE"));
			patient.setREADDATE(readDate(resultSet, "READDATE"));
			patient.setVerificationId(readString(resultSet, "ID_VERIFICATION"));
			patient.setDeleteFlag(readString(resultSet, "DELETEFLAG"));
			patient.setOrgID(readString(resultSet, "ID_ORGANIZATION"));
			patients.add(patient);
		}
		disposeResultSet(resultSet);
		return patients;
	}

	@Override
	public Map<String, DtoOrganization> SystemDal_getOrganizationsForAdminTool() throws SQLException, DaoException {
		ResultSet resultSet = DAOHANDLER.getQuery("SELECT ID_ORGANIZATION, NAME, BSNR FROM ADDON_CORE.ORGANIZATION ORDER BY BSNR");
		// The LinkedHashMap keeps the BSNR order of the query, keyed by ID_ORGANIZATION.
		Map<String, DtoOrganization> organizations = new LinkedHashMap<String, DtoOrganization>();
		while (resultSet.next()) {
			DtoOrganization organization = new DtoOrganization();
			organization.setOrganizationId(readString(resultSet, "ID_ORGANIZATION"));
			organization.setName(readString(resultSet, "NAME"));
			organization.setBsnr(readString(resultSet, "BSNR"));
			organizations.put(organization.getOrganizationId(), organization);
		}
		disposeResultSet(resultSet);
		return organizations;
	}

	@Override
	public boolean SystemDal_updatePatientFromAdminTool(String patientId, String aisId) throws SQLException, DaoException {
		ArrayList<DaoSqlField> fields = new ArrayList<DaoSqlField>();
		// The order of the fields follows the placeholders: aisId fills SET, patientId fills
		// WHERE. The result is false when no patient has that ID.
		fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, aisId));
		fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, patientId));
		return isOk(DAOHANDLER.updateQuery("UPDATE ADDON_CORE.PATIENT SET AISID = ? WHERE ID_PATIENT = ?", fields));
	}

	@Override
	public boolean SystemDal_updateDeleteFlagForAPatientFromAdminTool(String verificationId, String deleteFlag)
			throws SQLException, DaoException {
		ArrayList<DaoSqlField> fields = new ArrayList<DaoSqlField>();
		// deleteFlag fills SET and verificationId fills WHERE, in placeholder order.
		fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, deleteFlag));
		fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, verificationId));
		return isOk(DAOHANDLER.updateQuery("UPDATE ADDON_CORE.VERIFICATION SET DELETEFLAG = ? WHERE ID_VERIFICATION = ?", fields));
	}

	/**
	 * Runs a query and returns its column names and rows (a CLOB as its text).
	 */
	@Override
	public DefaultTableModel SystemDal_getQueryResultAsDefaultTableModel(String sqlQuery) throws SQLException, DaoException {
		ResultSet resultSet = DAOHANDLER.getQuery(sqlQuery);
		ResultSetMetaData metaData = resultSet.getMetaData();
		Vector<String> columnNames = new Vector<String>();
		// Column labels are used, so an alias in the query becomes the column header.
		for (int column = 1; column <= metaData.getColumnCount(); column++) {
			columnNames.add(metaData.getColumnLabel(column));
		}
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		while (resultSet.next()) {
			Vector<Object> row = new Vector<Object>();
			for (int column = 1; column <= metaData.getColumnCount(); column++) {
				// A CLOB is read with getString, so the table holds its text rather than a Clob
				// object. A query with no rows still gives a model with all its column names.
				row.add(metaData.getColumnType(column) == Types.CLOB ? resultSet.getString(column) : resultSet.getObject(column));
			}
			rows.add(row);
		}
		disposeResultSet(resultSet);
		return new DefaultTableModel(rows, columnNames);
	}

	/**
	 * Runs a query and returns its first value as text (null if it has no row), or runs an update and returns
	 * the number of changed rows.
	 */
	@Override
	public String SystemDal_getQueryResult(String sqlQuery) throws SQLException, DaoException {
		// Trimmed and upper-cased first, so " select 1" counts as a query. Any other text runs as
		// an update, and its row count comes back as text, e.g. "3".
		if (!sqlQuery.trim().toUpperCase().startsWith("SELECT")) {
			return String.valueOf(DAOHANDLER.updateQuery(sqlQuery));
		}
		ResultSet resultSet = DAOHANDLER.getQuery(sqlQuery);
		// Returns only column 1 of row 1. The result is null both when there is no row and when
		// that value is SQL NULL.
		String result = resultSet.next() ? resultSet.getString(1) : null;
		disposeResultSet(resultSet);
		return result;
	}

	/**
	 * Runs an update with the given parameter values and returns the number of changed rows.
	 */
	@Override
	public String SystemDal_getQueryResult(String sqlQuery, ArrayList<DaoSqlField> sqlFields) throws SQLException, DaoException {
		// The count of changed rows as text, e.g. "0" when nothing matched.
		return String.valueOf(DAOHANDLER.updateQuery(sqlQuery, sqlFields));
	}
}

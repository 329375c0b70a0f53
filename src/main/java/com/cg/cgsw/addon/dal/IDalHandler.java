/*
 * Declares the admin tool's database operations, which DalHandler implements. It covers single
 * reads that return DTOs, two updates that report success as a boolean, and free SQL returned as a
 * table model or as text. SystemDal_getSoftware declares no checked exception, and the other
 * methods declare SQLException and DaoException.
 */
package com.cg.cgsw.addon.dal;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoSqlField;
import com.cg.cgsw.dmp.objectcollection.dto.DtoHeadData;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * The data access layer of the DMP-ASSIST database.
 */
public interface IDalHandler {

	DtoHeadData SystemDal_getSoftware(String name);

	List<DtoPatientAdministrationTooljTreeShow> SystemDal_getPatientsForAdminTool() throws SQLException, DaoException;

	Map<String, DtoOrganization> SystemDal_getOrganizationsForAdminTool() throws SQLException, DaoException;

	/**
	 * True when at least one row was changed.
	 */
	boolean SystemDal_updatePatientFromAdminTool(String patientId, String aisId) throws SQLException, DaoException;

	boolean SystemDal_updateDeleteFlagForAPatientFromAdminTool(String verificationId, String deleteFlag)
			throws SQLException, DaoException;

	DefaultTableModel SystemDal_getQueryResultAsDefaultTableModel(String sqlQuery) throws SQLException, DaoException;

	/**
	 * Takes a SELECT or an update; the result is the first value or the changed-row count, both as
	 * text.
	 */
	String SystemDal_getQueryResult(String sqlQuery) throws SQLException, DaoException;

	/**
	 * Runs an update with the fields bound in list order.
	 */
	String SystemDal_getQueryResult(String sqlQuery, ArrayList<DaoSqlField> sqlFields) throws SQLException, DaoException;
}

/*
 * Reassigns stored documentations to each patient's current organization on a SwingWorker
 * background thread, one UPDATE per patient. doInBackground sets the busy cursor, then for each
 * patient builds and logs the statement, runs it through the DAO handler and writes a result line
 * to the debug view. done restores the normal cursor once the work ends.
 */
package com.cg.cgsw.administration.panels.bsnr;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.IDaoHandler;
import com.cg.cgsw.administration.panels.support.DebugViewController;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;
import com.cg.cgsw.utilities.logger.Logger;

import java.util.List;

import javax.swing.SwingWorker;

import org.apache.commons.lang.StringUtils;

public class ReassignBsnrToDocumentationTask extends SwingWorker<Void, Void> {

	private final List<DtoPatientAdministrationTooljTreeShow> dtoPatients;
	private final DebugViewController debugViewController;
	private final IDaoHandler daoHandler;

	public ReassignBsnrToDocumentationTask(List<DtoPatientAdministrationTooljTreeShow> dtoPatients, DebugViewController debugViewController,
			IDaoHandler daoHandler) {
		this.daoHandler = daoHandler;
		this.dtoPatients = dtoPatients;
		this.debugViewController = debugViewController;
	}

	@Override
	protected Void doInBackground() throws Exception {
		debugViewController.setBusyCursor();

		for (DtoPatientAdministrationTooljTreeShow dtoPatient : dtoPatients) {
			try {
				String orgId = dtoPatient.getOrgID();
				String sqlQuery = getSqlQuery(dtoPatient, orgId);

				Logger.getInstance().debug(this, "Reassign BSNR: [" + sqlQuery + "]");
				int affectedRows = daoHandler.updateQuery(sqlQuery);
				printInfo(dtoPatient, affectedRows);
			} catch (DaoException e) {
				Logger.getInstance().error(this, e.getMessage(), e);
				debugViewController.addToInfoArea("[" + dtoPatient.getLastName() + ", " + dtoPatient.getFirstName() + "] - Fehler: " + e.getMessage());
			}
		}

		return null;
	}

	@Override
	protected void done() {
		super.done();
		debugViewController.setNormalCursor();
	}

	/**
	 * Every DOCUMENTATION_SHORT row of the patient gets the patient's org ID, whatever org it had
	 * before.
	 */
	private String getSqlQuery(DtoPatientAdministrationTooljTreeShow dtoPatient, String orgId) {
		StringBuilder query = new StringBuilder();

		// Single quotes are doubled so the values stay inside their SQL literals
		query.append("UPDATE  ADDON_CORE.DOCUMENTATION_SHORT ");
		query.append("SET ID_ORGANIZATION = '" + StringUtils.replace(orgId, "'", "''") + "' ");
		query.append("WHERE ");
		query.append("ID_PATIENT = '" + StringUtils.replace(dtoPatient.getPatientId(), "'", "''") + "'");

		return query.toString();
	}

	private void printInfo(DtoPatientAdministrationTooljTreeShow dtoPatient, int affectedRows) {
		String name = "[" + dtoPatient.getLastName() + ", " + dtoPatient.getFirstName() + "]";
		// Pads the name tag to 30 characters and the count to 2 so lines align; e.g. 3 rows gives
		// " 3", while 123 stays "123" because padding never truncates.
		name = StringUtils.rightPad(name, 30);
		String countRows = StringUtils.leftPad(Integer.toString(affectedRows), 2);

		String docusChanged = countRows + " Dokumentationen neuzugewiesen";
		debugViewController.addToInfoArea(name + " - " + docusChanged);
	}
}

/*
 * Runs a patient move off the event thread. For the selected patients it first updates each
 * patient's organization link, then each patient's short documentation rows, both to the target
 * organization. The controller's busy state is set when the work starts and cleared in done, which
 * then reports any failure in an error dialog.
 */
package com.cg.cgsw.administration.panels.bsnr;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.IDaoHandler;
import com.cg.cgsw.administration.panels.utils.SqlHelper;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;
import com.cg.cgsw.domain.gui.OptionPane;
import com.cg.cgsw.utilities.logger.Logger;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class ChangeBsnrTask extends SwingWorker<Void, Void> {

    private final DtoOrganization orgaTarget;
    /**
     * Read by both update loops, in the same order each time.
     */
    private final List<DtoPatientAdministrationTooljTreeShow> selectedValuesList;
    private final IDaoHandler daoHandler;
    private final BsnrAssignerController bsnrAssignerController;
    
    public ChangeBsnrTask(DtoOrganization orgaTarget, List<DtoPatientAdministrationTooljTreeShow> selectedValuesList, IDaoHandler daoHandler, BsnrAssignerController controller) {
        this.orgaTarget = orgaTarget;
        this.selectedValuesList = selectedValuesList;
        this.daoHandler = daoHandler;
        bsnrAssignerController = controller;
    }

    @Override
    protected Void doInBackground() throws Exception {
        bsnrAssignerController.setGuiBusy(true);
        // Every link update runs before any documentation update. The first failing statement
        // throws, which skips every statement after it in both loops.
        updatePatients();
        updateDocumentations();
        return null;
    }

    @Override
    protected void done() {
        super.done();
        bsnrAssignerController.setGuiBusy(false);
        // get is called only to rethrow a failure from doInBackground, which arrives wrapped in an
        // ExecutionException.
        try {
            get();
        } catch (InterruptedException | ExecutionException e) {
            Logger.getInstance().error(this, e.getMessage(), e);
            OptionPane.showMessageDialog(null, "Die BSNR der Patienten konnte nicht geändert werden:\n" + e.getMessage(), "Sql Syntax Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void updatePatients() {
        for (DtoPatientAdministrationTooljTreeShow dtoPatient : selectedValuesList) {
            String sqlQuery = getUpdateQueryForOrga2Patient(dtoPatient, orgaTarget);
            Logger.getInstance().debug(this, "Changing BSNR from patients\n" + sqlQuery);
            executeSqlUpdate(sqlQuery);
        }
    }

    private void updateDocumentations() {
        for (DtoPatientAdministrationTooljTreeShow dtoPatient : selectedValuesList) {
            String sqlQuery = getUpdateQueryForDocumentations(dtoPatient, orgaTarget);
            Logger.getInstance().debug(this, "Changing BSNR from docus\n" + sqlQuery);
            executeSqlUpdate(sqlQuery);
        }
    }

    /**
     * The text from orgaForSql sits between the table name and WHERE with nothing added after it,
     * so that text has to end with a space itself; the same holds for the documentation query.
     */
    private String getUpdateQueryForOrga2Patient(DtoPatientAdministrationTooljTreeShow dtoPatient, DtoOrganization orgaTarget) {
        StringBuilder query = new StringBuilder();
        query.append("UPDATE ADDON_CORE.ORGANIZATION_2_PATIENT ");
        query.append(SqlHelper.orgaForSql(orgaTarget));
        query.append("WHERE ");
        query.append(SqlHelper.getPatientIdForSql(dtoPatient));
        return query.toString();
    }

    private String getUpdateQueryForDocumentations(DtoPatientAdministrationTooljTreeShow dtoPatient, DtoOrganization orgaTarget) {
        StringBuilder query = new StringBuilder();
        query.append("UPDATE  ADDON_CORE.DOCUMENTATION_SHORT ");
        query.append(SqlHelper.orgaForSql(orgaTarget));
        query.append("WHERE ");
        query.append(SqlHelper.getPatientIdForSql(dtoPatient));
        return query.toString();
    }

    /**
     * A DAO failure is logged and rethrown unchecked, which ends doInBackground and lets done show
     * the message.
     */
    private int executeSqlUpdate(String sqlQuery) {
        try {
            return daoHandler.updateQuery(sqlQuery);
        } catch (DaoException e) {
            Logger.getInstance().error(this, e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

}

/*
 * Background task that, for each patient DTO in the list, reads the medical person of that
 * patient's most recently created documentation and writes it into the DTO. The controller is
 * marked busy at the start of doInBackground and released in done, whatever the outcome. A failure
 * ends the loop and is shown in an error dialog. Progress is reported through "patientProgress"
 * property change events.
 */
package com.cg.cgsw.administration.panels.bsnr;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.IDaoHandler;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;
import com.cg.cgsw.domain.gui.OptionPane;
import com.cg.cgsw.utilities.logger.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang.StringUtils;

public class AssingDoctorToPatientTask extends SwingWorker<Void, Void>
{

    /**
     * The DTOs are updated in place; the list itself is only read.
     */
    private final List<DtoPatientAdministrationTooljTreeShow> dtoPatients;
    private final IDaoHandler daoHandler;

    public int patientProgress = 0;

    private BsnrAssignerController bsnrAssignerController;

    public AssingDoctorToPatientTask(List<DtoPatientAdministrationTooljTreeShow> dtoPatients, BsnrAssignerController controller,
        IDaoHandler daoHandler)
    {
        super();
        bsnrAssignerController = controller;
        this.dtoPatients = dtoPatients;
        this.daoHandler = daoHandler;
    }

    @Override
    protected Void doInBackground() throws Exception
    {
        bsnrAssignerController.setGuiBusy(true);
        int size = dtoPatients.size();
        for (int i = 0; i < size; i++)
        {
            DtoPatientAdministrationTooljTreeShow dtoPatient = dtoPatients.get(i);
            // A DaoException or SQLException here stops the loop, leaving later patients
            // unchanged, and reaches done through get().
            fetchDoctorToPatient(dtoPatient);

            // Events start at the second patient, with old value i-1 and new value i: three
            // patients give (0,1) and (1,2), and a single patient gives none.
            if (i >= 1)
            {
                firePropertyChange("patientProgress", i - 1, i);
            }

        }
        return null;
    }

    @Override
    protected void done()
    {
        super.done();
        bsnrAssignerController.setGuiBusy(false);
        try
        {
            // get() is skipped when the task is cancelled, since it would then throw a
            // CancellationException, which this catch does not handle.
            if (!isCancelled())
            {
                get();
            }
        }
        catch (InterruptedException | ExecutionException e)
        {
            Logger.getInstance().error(this, e.getMessage(), e);
            OptionPane.showMessageDialog(null, "Die Ärzte der Patienten konnten nicht geladen werden:\n" + e.getMessage(), "Sql Syntax Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Lade den Arzt der neuesten Dokumentation eines Patienten aus der DB
     *
     * @param dtoPatient
     *            der Patient
     * @throws DaoException
     * @throws SQLException
     */
    private void fetchDoctorToPatient(DtoPatientAdministrationTooljTreeShow dtoPatient) throws DaoException, SQLException
    {

        // Single quotes in the id are doubled so they stay inside the literal. Ordering by CREATED
        // descending with FETCH FIRST ROW ONLY yields at most the row of the newest documentation.
        String sqlQuery =
            "SELECT ID_MEDICALPERSON FROM  ADDON_CORE.PATIENT AS PAT "
                + "INNER JOIN  ADDON_CORE.DOCUMENTATION_SHORT AS DOC ON PAT.ID_PATIENT = DOC.ID_PATIENT "
                + "AND PAT.ID_PATIENT = '" + StringUtils.replace(dtoPatient.getPatientId(), "'", "''")
                + "' ORDER BY DOC.CREATED DESC " + "FETCH FIRST ROW ONLY";

        ResultSet resultSet = daoHandler.getQuery(sqlQuery);
        while (resultSet.next())
        {
            String id_medicalperson = BsnrAssignerDbTransactions.readString(resultSet, "ID_MEDICALPERSON");
            // A null or empty id, or no row at all, leaves the DTO's previous medical person id
            // untouched.
            if (StringUtils.isNotEmpty(id_medicalperson))
            {
                // dem Objekt mitteilen, dass auch der behandelnde Arzt
                // verändert wird
                dtoPatient.setMedicalPersonId(id_medicalperson);
            }
        }
        BsnrAssignerDbTransactions.disposeResultSet(resultSet, daoHandler);

    }

}

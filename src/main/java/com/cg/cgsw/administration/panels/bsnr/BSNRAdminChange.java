/*
 * Background task that changes an organization's data in the database according to three flags.
 * Activation and deactivation each run one update on the delete marker of the source
 * organization's verification row. The move option deactivates first and then repoints the rows of
 * seven tables from the source organization id to the target organization. Each step builds its
 * SQL, logs it at debug level and runs it through executeSqlUpdate, where a DaoException becomes
 * an IllegalStateException that stops the remaining steps. done either shows an error dialog and
 * releases the busy state, or calls sendInfo on the controller.
 */
package com.cg.cgsw.administration.panels.bsnr;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.IDaoHandler;
import com.cg.cgsw.administration.panels.utils.SqlHelper;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;
import com.cg.cgsw.utilities.logger.Logger;

import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang.StringUtils;

public class BSNRAdminChange extends SwingWorker<Void, Void>
{

    private final DtoOrganization orgaQuelle;
    /**
     * Target organization; only the move queries use it, through SqlHelper.orgaForSql.
     */
    private final DtoOrganization orgaZiel;
    private final BSNRAdminController controller;
    private final IDaoHandler daoHandler;
    /**
     * Flag precedence in doInBackground: rbAktivieren wins over rbDeaktivieren, which wins over
     * rbArztPatient; with none set, no statement runs.
     */
    private final boolean rbDeaktivieren;
    private final boolean rbArztPatient;
    private final boolean rbAktivieren;

    public BSNRAdminChange(DtoOrganization orgaQuelle, DtoOrganization orgaZiel,
        boolean rbDeaktivieren, boolean rbArztPatient, boolean rbAktivieren, IDaoHandler daoHandler,
        BSNRAdminController controller)
    {
        this.orgaQuelle = orgaQuelle;
        this.controller = controller;
        this.orgaZiel = orgaZiel;
        this.daoHandler = daoHandler;
        this.rbDeaktivieren = rbDeaktivieren;
        this.rbArztPatient = rbArztPatient;
        this.rbAktivieren = rbAktivieren;
    }

    @Override
    protected Void doInBackground() throws Exception
    {
        // Busy is set before any statement runs, even when no flag is set.
        controller.setGuiBusy(true);
        if (rbAktivieren)
        {
            // activate BSNR
            aktiviereBSNR();
            // Activation returns at once, so the other flags are ignored even if they are set.
            return null;
        }

        if (rbDeaktivieren)
        {
            // Bsnr deactivate
            deaktiviereBSNR();

        }
        else if (rbArztPatient)
        {

            // Bsnr deactivate
            deaktiviereBSNR();
            // Patient zu neuer Orga hinzufügen
            updatePatients();
            // The statements run one after another in this order. If one fails, the statements
            // before it have already been executed through daoHandler and the rest are skipped.
            updateDocumentations();
            updateLANR2BSNR();
            updateUser2BSNR();
            updateDocumentDispatch();
            updateUserList2BSNR();
            updateORGANIZATION_2_DATAACCEPTANCE();
        }

        return null;
    }

    private void aktiviereBSNR()
    {
        String sqlQuery = getUpdateQueryForBSNRAktiv();
        Logger.getInstance().debug(this, "Changing BSNRAktiv from organization\n" + sqlQuery);
        executeSqlUpdate(sqlQuery);

    }

    private void updateUserList2BSNR()
    {
        String sqlQuery = getUpdateQueryForUserList2BSNR();
        Logger.getInstance().debug(this, "Changing UserList2BSNR from organization\n" + sqlQuery);
        executeSqlUpdate(sqlQuery);
    }

    private void updateDocumentDispatch()
    {
        String sqlQuery = getUpdateQueryForDocumentDispatch();
        Logger.getInstance().debug(this, "Changing DocumentDispatch from organization\n" + sqlQuery);
        executeSqlUpdate(sqlQuery);
    }

    private void updateUser2BSNR()
    {
        String sqlQuery = getUpdateQueryForUserBSNR();
        Logger.getInstance().debug(this, "Changing UserBSNR from organization\n" + sqlQuery);
        executeSqlUpdate(sqlQuery);
    }

    private void updateLANR2BSNR()
    {
        String sqlQuery = getUpdateQueryForLANRBSNR();
        Logger.getInstance().debug(this, "Changing LANRBSNR from organization\n" + sqlQuery);
        executeSqlUpdate(sqlQuery);
    }

    private void deaktiviereBSNR()
    {
        String sqlQuery = getUpdateQueryForBSNRInaktiv();
        Logger.getInstance().debug(this, "Changing BSNRInaktiv from organization\n" + sqlQuery);
        executeSqlUpdate(sqlQuery);
    }

    private void updatePatients()
    {
        String sqlQuery = getUpdateQueryForOrga2Patient();
        Logger.getInstance().debug(this, "Changing BSNR from patients\n" + sqlQuery);
        executeSqlUpdate(sqlQuery);
    }

    private void updateDocumentations()
    {
        String sqlQuery = getUpdateQueryForDocumentations();
        Logger.getInstance().debug(this, "Changing BSNR from docus\n" + sqlQuery);
        executeSqlUpdate(sqlQuery);
    }

    private void updateORGANIZATION_2_DATAACCEPTANCE()
    {
        String sqlQuery = getUpdateQueryForORGANIZATION_2_DATAACCEPTANCE();
        Logger.getInstance().debug(this, "Changing getUpdateQueryForORGANIZATION_2_DATAACCEPTANCE from organization\n" + sqlQuery);
        executeSqlUpdate(sqlQuery);
    }

    /**
     * Id der Quell-Organisation mit maskierten Hochkommas für SQL-Literale
     */
    private String orgaQuelleIdForSql()
    {
        // For example, an id ab'c becomes ab''c.
        return StringUtils.replace(orgaQuelle.getOrganizationId(), "'", "''");
    }

    private String getUpdateQueryForBSNRInaktiv()
    {
        // The subquery picks the verification row linked to the source organization. If it finds
        // no row, the comparison matches nothing and no row is changed.
        return "UPDATE ADDON_CORE.VERIFICATION SET DELETEUSER ='AdminTool', DELETEFLAG='1' WHERE ID_VERIFICATION = (SELECT ID_VERIFICATION from ADDON_CORE.ORGANIZATION WHERE ID_ORGANIZATION='"
            + orgaQuelleIdForSql() + "')";
    }

    private String getUpdateQueryForOrga2Patient()
    {
        // The SET clause from orgaForSql is joined directly to "WHERE", with no separator added
        // here.
        return "UPDATE ADDON_CORE.ORGANIZATION_2_PATIENT " + SqlHelper.orgaForSql(orgaZiel) + "WHERE ID_ORGANIZATION = '"
            + orgaQuelleIdForSql() + "'";
    }

    private String getUpdateQueryForDocumentations()
    {
        return "UPDATE  ADDON_CORE.DOCUMENTATION_SHORT " + SqlHelper.orgaForSql(orgaZiel) + "WHERE ID_ORGANIZATION = '"
            + orgaQuelleIdForSql() + "'";
    }

    private String getUpdateQueryForLANRBSNR()
    {
        return "UPDATE ADDON_CORE.LANR_2_ORGANIZATION " + SqlHelper.orgaForSql(orgaZiel)
            + "WHERE ID_ORGANIZATION = '"
            + orgaQuelleIdForSql() + "'";
    }

    private String getUpdateQueryForUserBSNR()
    {
        return "UPDATE ADDON_CORE.USERSESSION " + SqlHelper.orgaForSql(orgaZiel) + "WHERE ID_ORGANIZATION = '"
            + orgaQuelleIdForSql() + "'";
    }

    private String getUpdateQueryForDocumentDispatch()
    {
        return "UPDATE  ADDON_CORE.DOCUMENTATIONDISPATCH " + SqlHelper.orgaForSql(orgaZiel)
            + "WHERE ID_ORGANIZATION = '"
            + orgaQuelleIdForSql() + "'";
    }

    private String getUpdateQueryForUserList2BSNR()
    {
        return "UPDATE ADDON_CORE.ORGANIZATION_2_USERLIST " + SqlHelper.orgaForSql(orgaZiel) + "WHERE ID_ORGANIZATION = '"
            + orgaQuelleIdForSql() + "'";
    }

    private String getUpdateQueryForORGANIZATION_2_DATAACCEPTANCE()
    {
        return "UPDATE ADDON_CORE.ORGANIZATION_2_DATAACCEPTANCE " + SqlHelper.orgaForSql(orgaZiel)
            + "WHERE ID_ORGANIZATION = '"
            + orgaQuelleIdForSql() + "'";
    }

    private String getUpdateQueryForBSNRAktiv()
    {
        // Reverses the deactivation: DELETEUSER becomes empty and DELETEFLAG becomes '0' on the
        // same verification row.
        return "UPDATE ADDON_CORE.VERIFICATION SET DELETEUSER ='', DELETEFLAG='0' WHERE ID_VERIFICATION = (SELECT ID_VERIFICATION from ADDON_CORE.ORGANIZATION WHERE ID_ORGANIZATION='"
            + orgaQuelleIdForSql() + "')";
    }

    /**
     * A DaoException is logged and rethrown unchecked so it leaves doInBackground; done then
     * receives it as the cause of an ExecutionException.
     */
    private int executeSqlUpdate(String sqlQuery) {
        try
        {
            return daoHandler.updateQuery(sqlQuery);
        }
        catch (DaoException e)
        {
            Logger.getInstance().error(this, e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    protected void done()
    {
        super.done();
        try
        {
            get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            Logger.getInstance().error(this, e.getMessage(), e);
            // The busy state is released here only on failure; on success the controller is only
            // notified through sendInfo.
            controller.setGuiBusy(false);
            JOptionPane.showMessageDialog(null, "Die Datenbank konnte nicht vollständig geändert werden:\n" + e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
            return;
        }
        controller.sendInfo();
    }

}

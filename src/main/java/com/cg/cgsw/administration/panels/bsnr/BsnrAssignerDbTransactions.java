/*
 * Gathers the data access for the organization assignment tools. Patients and organizations for
 * the assigner come from a DAL handler that initDB creates on first use. Doctors, the delete-flag
 * organization query and all background tasks share one DaoHandler for the ADDON_CORE schema,
 * which is also created on first use. The result-set loops map rows into DTOs with trimmed strings
 * and release each result set in a finally block. The task methods build SwingWorker tasks and
 * either start them or return them unstarted so the caller can wire them up first.
 */
package com.cg.cgsw.administration.panels.bsnr;

import com.cg.cgsw.addon.dal.IDalHandler;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.addon.dao.IDaoHandler;
import com.cg.cgsw.administration.panels.support.DebugViewController;
import com.cg.cgsw.administration.panels.utils.SqlHelper;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDoctorList;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BsnrAssignerDbTransactions {
    /**
     * Null until initDB runs; a handler injected through the setter is kept, because initDB only
     * fills an empty field.
     */
    private IDalHandler dalHandler;
    /**
     * Created by the first getDaoHandler call and then shared by the queries and every task built
     * here.
     */
    private DaoHandler daoHandler;

    /**
     * Each load calls initDB first, so the DAL handler exists no matter which load runs first.
     */
    public List<DtoPatientAdministrationTooljTreeShow> loadPatientsList() throws SQLException, DaoException {
        // Datenbank initialisieren
        initDB();
        return dalHandler.SystemDal_getPatientsForAdminTool();
    }

    public Map<String, DtoOrganization> loadOrganizations() throws SQLException, DaoException {
        // Datenbank initialisieren
        initDB();
        return dalHandler.SystemDal_getOrganizationsForAdminTool();
    }

    public Collection<DtoDoctorList> loadDoctors() throws DaoException, SQLException {
        // Datenbank initialisieren
        initDB();
        ArrayList<DtoDoctorList> result = new ArrayList<>();
        // The inner joins keep only doctors that have a verification row with delete flag '0', a
        // person row and at least one LANR row. A doctor with two LANR rows yields two DTOs, each
        // holding a one-element LANR list.
        ResultSet resultSet = getDaoHandler().getQuery("SELECT PER.FIRSTNAME, PER.LASTNAME, PER.ADDITIONALNAME, MED.TOKEN, MED.MEDICALPERSONID, MED.ID_MEDICALPERSON, LANR.LANR"
                    + " FROM ADDON_CORE.MEDICALPERSON AS MED"
                    + " INNER JOIN ADDON_CORE.VERIFICATION AS VER ON MED.ID_VERIFICATION = VER.ID_VERIFICATION AND VER.DELETEFLAG = '0'"
                    + " INNER JOIN ADDON_CORE.PERSON AS PER ON MED.ID_PERSON = PER.ID_PERSON"
                    + " INNER JOIN ADDON_CORE.LANR AS LANR ON LANR.ID_MEDICALPERSON = MED.ID_MEDICALPERSON");
        try {
            while (resultSet.next()) {
                DtoDoctorList dtoDoctor = new DtoDoctorList();

                dtoDoctor.setFirstname(readString(resultSet, "FIRSTNAME"));
                dtoDoctor.setLastname(readString(resultSet, "LASTNAME"));


                dtoDoctor.setMedicalPersonGuid(readString(resultSet, "ID_MEDICALPERSON"));
                ArrayList<String> lanr = new ArrayList<>();
                lanr.add(readString(resultSet, "LANR"));
                dtoDoctor.setLanr(lanr);

                result.add(dtoDoctor);
            }
        } finally {
            // The result set is released even when reading a row throws.
            disposeResultSet(resultSet, getDaoHandler());
        }
        return result;
    }

    /**
     * An empty delete flag selects every organization with no WHERE clause; any other value
     * filters on that flag, so a'b is sent as 'a''b'. Rows are keyed by organization id, so a
     * repeated id keeps the last row read. This query needs only the DAO handler and does not call
     * initDB.
     */
    public Map<String, DtoOrganization> getOrganizationsForBSNRAdminTool(String deleteFlag) throws DaoException, SQLException {
        ResultSet resultSet = null;
        Map<String, DtoOrganization> result = new HashMap<>();
        String query="";
        if (deleteFlag.equals("")) {
            query = "SELECT ORG.ID_ORGANIZATION, ORG.NAME, ORG.BSNR, ORG.TYPE, VER.DELETEFLAG"
                    + " FROM ADDON_CORE.ORGANIZATION AS ORG"
                    + " INNER JOIN ADDON_CORE.VERIFICATION AS VER ON ORG.ID_VERIFICATION=VER.ID_VERIFICATION ";
            } else {
            // Hochkommas verdoppeln, damit der Wert im SQL-Literal bleibt
            query = "SELECT ORG.ID_ORGANIZATION, ORG.NAME, ORG.BSNR, ORG.TYPE, VER.DELETEFLAG"
                    + " FROM ADDON_CORE.ORGANIZATION AS ORG"
                    + " INNER JOIN ADDON_CORE.VERIFICATION AS VER ON ORG.ID_VERIFICATION=VER.ID_VERIFICATION "
                    + String.format("WHERE VER.DELETEFLAG='%s'", deleteFlag.replace("'", "''"));
        }
        resultSet = getDaoHandler().getQuery(query);
        try {
            while (resultSet.next()) {
                DtoOrganization organization = new DtoOrganization();

                organization.setOrganizationId(readString(resultSet, "ID_ORGANIZATION"));
                organization.setName(readString(resultSet, "NAME"));
                organization.setBsnr(readString(resultSet, "BSNR"));
                organization.setType(readString(resultSet, "TYPE"));
                organization.setDeleted(readString(resultSet, "DELETEFLAG"));
                result.put(organization.getOrganizationId(), organization);
            }
        } finally {
            disposeResultSet(resultSet, getDaoHandler());
        }
        return result;
    }

    
    
    /**
     * Starts the reassignment task immediately and returns without waiting for it.
     */
    public void reassignBsnrToDocumentation(List<DtoPatientAdministrationTooljTreeShow> dtoPatients, DebugViewController debugViewController) {
        ReassignBsnrToDocumentationTask reassignTask = new ReassignBsnrToDocumentationTask(dtoPatients, debugViewController, getDaoHandler());
        reassignTask.execute();
    }

    /**
     * Returns the task unstarted, so the caller can add listeners before calling execute.
     */
    public AssingDoctorToPatientTask assignDoctor2Patient(List<DtoPatientAdministrationTooljTreeShow> patientList, BsnrAssignerController controller) {
        return new AssingDoctorToPatientTask(patientList, controller, getDaoHandler());
    }

    /**
     * Starts the change task and returns without waiting for it to finish.
     */
    public void executeDbUpdates(DtoOrganization orgaTarget, List<DtoPatientAdministrationTooljTreeShow> selectedValuesList, BsnrAssignerController controller) {
        ChangeBsnrTask changeTask = new ChangeBsnrTask(orgaTarget, selectedValuesList, getDaoHandler(), controller);
        changeTask.execute();
    }
    private IDaoHandler getDaoHandler() {
        if (daoHandler == null) {
            daoHandler = new DaoHandler("ADDON_CORE");
        }
        return daoHandler;
    }

    /**
     * Only the first call builds a handler through SqlHelper; later calls leave the existing
     * handler in place.
     */
    public void initDB() {
        if (dalHandler == null) {
            dalHandler = SqlHelper.initDB();
        }
    }

    /**
     * Keeps the first 100 patients in their original order: 250 entries give entries 0 to 99, and
     * 30 entries give all 30. The loop still visits every entry.
     */
    private List<DtoPatientAdministrationTooljTreeShow> shortenList(List<DtoPatientAdministrationTooljTreeShow> dtoPatients) {
        List<DtoPatientAdministrationTooljTreeShow> shorterList = new ArrayList<>();
        for (int i = 0; i < dtoPatients.size(); i++) {
            DtoPatientAdministrationTooljTreeShow dtoPatient = dtoPatients.get(i);
            if (i < 100) {
                shorterList.add(dtoPatient);
            }
        }
        return shorterList;
    }

    /**
     * Null columns stay null; other values lose surrounding whitespace, so " 123 " becomes "123".
     */
    protected static String readString(ResultSet resultSet, String field) throws SQLException {
        String resultSetString = resultSet.getString(field);
        if (resultSetString != null) {
            resultSetString = resultSetString.trim();
        }
        return resultSetString;
    }
    /**
     * A null result set is skipped; otherwise the handler closes the DAO session tied to that
     * result set.
     */
    protected static void disposeResultSet(ResultSet resultSet, IDaoHandler daoHandler) {
        if (resultSet != null) {
            daoHandler.closeDaoSession(resultSet);
        }
    }

    /**
     * Builds the admin change task with the shared DAO handler and starts it without waiting.
     */
    public void executeBSNRAdminUpdates(DtoOrganization orgaQuelle, DtoOrganization orgaZiel, boolean rbDeaktivieren, boolean rbArztPatient, boolean rbAktivieren, BSNRAdminController controller) {
        BSNRAdminChange changeBSNR = new BSNRAdminChange(orgaQuelle, orgaZiel, rbDeaktivieren, rbArztPatient, rbAktivieren, getDaoHandler(), controller);
        changeBSNR.execute();
    }

    public IDalHandler getDalHandler() {
        return dalHandler;
    }

    public void setDalHandler(IDalHandler dalHandler) {
        this.dalHandler = dalHandler;
    }
    
    
}

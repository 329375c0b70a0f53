/*
 * Loads documentation records from the database, turns each row into a DtoDocumentationAdminTool
 * and hands the list to a DocumentationListModel for the table. There are two kinds of list: all
 * documentations of one patient, and documentations that have no attachment, either for one
 * patient or across the whole database. Each load replaces the shared dtoDocumentations list.
 * deleteEmptyDocus, fixInvisible and fixGray all work on that list, and the selected row indices
 * are used directly as positions in it, so a table model must be loaded first. The
 * empty-documentation getters also set the view's buttons and dialog title, so setView must be
 * called before them.
 */
package com.cg.cgsw.administration.panels.support.documentationList;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dal.DalHandler;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.administration.panels.utils.EmptyDocus;
import com.cg.cgsw.administration.panels.utils.FixForDocuGray;
import com.cg.cgsw.administration.panels.utils.SqlHelper;
import com.cg.cgsw.dmp.objectcollection.DtoDocumentationAdminTool;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;

import java.awt.Cursor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.table.TableModel;

/**
 * Controller for DocumentationList.  It loads the documentation data from the
 * database and creates the model which will transfer the data to the view.
 *<br><br> 
 * It also offers functions to delete empty documentations and to fix
 * gray or invisible documentations.
 */
public class DocumentationListController extends CommonFunctions{
    //#####################################################
    //##ATTRIBUTES
    //#####################################################
    private DalHandler                          dalHandler;
    /**
     * The list loaded most recently, in the same order the model shows its rows. It is null until
     * a table model has been loaded. Each load replaces it, and the empty-documentation loaders
     * assign it themselves as well as returning it.
     */
    private ArrayList<DtoDocumentationAdminTool>    dtoDocumentations;
    /**
     * Set through setView. The empty-documentation getters dereference it without a check, so it
     * must be set before they are called.
     */
    private DocumentationListView view;

    //#####################################################
    //##METHODS
    //#####################################################

    //----------------------------------------------------
    //-- Logic: Load data for table
    //----------------------------------------------------

    /**
     * Load the data for the table.
     * @param dtoPatient Documentations of this Patient will be loaded
     * @return Data of all documentations of this Patient.
     * @throws DaoException
     * @throws SQLException
     */
    private ArrayList<DtoDocumentationAdminTool> loadData(DtoPatientAdministrationTooljTreeShow dtoPatient) throws DaoException, SQLException
    {
        StringBuilder       sqlQuery                        = new StringBuilder();
        ResultSet           resultSet                       = null;
        DtoDocumentationAdminTool   dtoDocu                 = null;
        ArrayList <DtoDocumentationAdminTool> a_dtoDocumentations       = null;

        // Prepare SQL statement and run it.
        sqlQuery.append("Select * ");
        // The inner joins keep only documentations that have matching verification, organization,
        // medical person and person rows; any documentation missing one of them does not appear in
        // the list.
        sqlQuery.append("FROM  ADDON_CORE.DOCUMENTATION_SHORT AS DOC ");
        sqlQuery.append("INNER JOIN ADDON_CORE.VERIFICATION AS VER ");
        sqlQuery.append("ON DOC.ID_VERIFICATION = VER.ID_VERIFICATION ");
        sqlQuery.append("INNER JOIN ADDON_CORE.ORGANIZATION AS ORGA ");
        sqlQuery.append("ON DOC.ID_ORGANIZATION = ORGA.ID_ORGANIZATION ");
        sqlQuery.append("INNER JOIN ADDON_CORE.MEDICALPERSON AS MED ");
        sqlQuery.append("ON DOC.ID_MEDICALPERSON = MED.ID_MEDICALPERSON ");
        sqlQuery.append("INNER JOIN ADDON_CORE.PERSON AS PER ");
        sqlQuery.append("ON MED.ID_PERSON = PER.ID_PERSON ");
        // The patient condition is attached to the last ON clause rather than a WHERE. With inner
        // joins this filters the rows in the same way.
        sqlQuery.append("AND ");
        
        // The SqlHelper fragment goes straight into the statement. ORDER BY on the next line has
        // no leading space, so the fragment must end with whitespace for the SQL to be valid.
        sqlQuery.append(SqlHelper.getPatientIdForSql(dtoPatient));
        // Newest documentation first. This order becomes the row order of the model and so the
        // meaning of every selected row index.
        sqlQuery.append("ORDER BY DOC.CREATED DESC");

        // The query runs through the inherited DAOHANDLER, and its columns are read by name
        // through the inherited read helpers.
        resultSet = DAOHANDLER.getQuery(sqlQuery.toString());
        
        // A JDBC fetch size is only a driver hint, not the row count. It is used here only as the
        // initial capacity, the list grows as rows are added, and a value of zero is harmless.
        int size = resultSet.getFetchSize();
        a_dtoDocumentations     = new ArrayList<DtoDocumentationAdminTool>(size);

        //process read data and put this to the DTO
        while (resultSet.next())
        {
            // A new DTO for each row keeps the list entries independent. The model uses each DTO
            // as a HashMap key.
            dtoDocu             = new DtoDocumentationAdminTool();
            //documentation data
            dtoDocu.setIdDocumentation(readString(resultSet, "ID_DOCUMENTATION"));                        
            dtoDocu.setIdPatient(readString(resultSet, "ID_PATIENT"));                          
            dtoDocu.setDmpCase(readString(resultSet, "DMPCASE"));           
            dtoDocu.setDocumentId(readInteger(resultSet, "DOCUMENTID"));                         
            dtoDocu.setDocumentationState(readString(resultSet, "DOCUMENTATIONSTATE"));           
            dtoDocu.setDocumentationType(readString(resultSet, "DOCUMENTATIONTYPE"));     
            dtoDocu.setIdDmpModul(readInteger(resultSet, "ID_DMPMODUL"));                            
            dtoDocu.setDmpVersion(readString(resultSet, "DMPVERSION"));                              
            dtoDocu.setCreated(readDate(resultSet, "CREATED"));                                                       
            dtoDocu.setSigned(readDate(resultSet, "SIGNED"));                     
            dtoDocu.setDispatched(readDate(resultSet, "DISPATCHED"));                      
            dtoDocu.setRecall(readDate(resultSet, "RECALL"));                                  
            dtoDocu.setRecallFrom(readDate(resultSet, "RECALLFROM"));                                  
            dtoDocu.setRecallUntil(readDate(resultSet, "RECALLUNTIL"));                                                        
            dtoDocu.setEnrolled(readInteger(resultSet, "ENROLLED"));
            dtoDocu.setInvisible(readInteger(resultSet, "INVISIBLE"));                                  
            dtoDocu.setDocVersion(readInteger(resultSet, "DOCVERSION"));                                
            // The DELETEFLAG column fills the deleted field. The empty-documentation loaders
            // instead force this field to 0.
            dtoDocu.setDeleted(readInteger(resultSet, "DELETEFLAG"));
            //organization
            dtoDocu.setIdOrganization(readString(resultSet, "ID_ORGANIZATION"));          
            // BSNR comes from the joined organization row. The doctor name below comes from the
            // person row, formatted as last name, comma, first name.
            dtoDocu.setBsnr(readString(resultSet, "BSNR"));                                  
            //person
            dtoDocu.setDoctorName(readString(resultSet, "LASTNAME")+", "+readString(resultSet, "FIRSTNAME"));          
                        
            // Rows are appended in result order, so list index 0 is the most recently created
            // documentation.
            a_dtoDocumentations.add(dtoDocu);
        }
        // The result set is released once every row has been read, before the list is returned.
        disposeResultSet(resultSet);

        // With no matching rows this is an empty list, never null.
        return a_dtoDocumentations;
    }

    /**
     * Get the model for the table.
     * @param dtoPatient  Documentations of this Patient will be loaded
     * @return this model (MVC) contains all information 
     * which are displayed in the table.
     * @throws SQLException
     * @throws DaoException
     */
    public TableModel getTableModel(DtoPatientAdministrationTooljTreeShow dtoPatient) throws SQLException, DaoException
    {
        // Only this loader calls SqlHelper.initDB before querying; the empty-documentation getters
        // do not.
        SqlHelper.initDB();
        // Storing the list here is what makes later row indices from the table valid for
        // deleteEmptyDocus and fixInvisible.
        dtoDocumentations=loadData(dtoPatient);
        // The model holds this same list instance, so model row n is dtoDocumentations.get(n).
        return new DocumentationListModel(dtoDocumentations);
    }

    //----------------------------------------------------
    //-- Delete selected empty docus
    //----------------------------------------------------
    public int deleteEmptyDocus(int[] selectedRows) throws DaoException
    {
        // Accumulates the counts returned by EmptyDocus for each selected row.
        int affectedRows=0;
        
        // An empty selection returns 0 without reading the list.
        if(selectedRows.length==0)
            return 0;
        
        DtoDocumentationAdminTool dtoDocumentation=null;
        
        // Each index must be a valid position in the list from the last load. The list is not
        // changed or reloaded here, so the table shows deleted rows until a model is loaded again.
        for(int row:selectedRows){
            // For example, selecting rows {0, 2} in a three-row list processes the newest and the
            // oldest documentation, and the method returns the sum of the two counts.
            dtoDocumentation=dtoDocumentations.get(row);
            affectedRows+=EmptyDocus.deletEmptyDocus(dtoDocumentation);
        }
        
        return affectedRows;
    }
    
    
    /**
     * Builds the empty-documentation table for one patient and switches the view into delete mode.
     */
    public TableModel getEmptyDocusTableModel(DtoPatientAdministrationTooljTreeShow dtoPatient) throws SQLException, DaoException
    {

        
        // Replaces the shared list, so later deletes index into the empty-documentation rows.
        dtoDocumentations=loadEmptyDocusData(dtoPatient);
        DocumentationListModel emptymodel=new DocumentationListModel(dtoDocumentations);
        
        // In this mode only deletion is offered: the delete button is enabled and the visibility
        // and gray fixes are disabled.
        view.getBtnDelDocus().setEnabled(true);
        view.getBtnDocuVisible().setEnabled(false);
        view.getBtnFixGray().setEnabled(false);

        // The title names the patient and the AIS id. It is overwritten below when nothing is
        // found.
        view.getDialog().setTitle("Leere Dokumentationen von "+dtoPatient.getLastName()+", "+dtoPatient.getFirstName()+" ("+dtoPatient.getAisId()+")");

        // With no results the title says so and delete is disabled, but an empty model is still
        // returned, so the caller always gets a table model.
        if(dtoDocumentations.isEmpty()){
            view.getDialog().setTitle("Es sind keine leere Dokumentationen von "+dtoPatient.getLastName()+", "+dtoPatient.getFirstName()+" vorhanden.");
            view.getBtnDelDocus().setEnabled(false);
        }
        
        return emptymodel;
    }
    
    /**
     * The same flow as the patient variant, but the search covers every patient in the database.
     */
    public TableModel getEmptyDocusTableModel() throws SQLException, DaoException
    {

        // The wait cursor is shown only around the database load, which runs on the calling
        // thread.
        view.getDialog().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        dtoDocumentations=loadEmptyDocusData();
        view.getDialog().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        DocumentationListModel emptymodel=new DocumentationListModel(dtoDocumentations);
        view.getBtnDelDocus().setEnabled(true);
        view.getBtnDocuVisible().setEnabled(false);
        view.getBtnFixGray().setEnabled(false);
        // A fixed title for the all-patients search. The branch below replaces it when nothing was
        // found.
        view.getDialog().setTitle("Leere Dokumentationen von allen Patienten.");

        // An empty result disables delete and changes the title, and the empty model is still
        // returned.
        if(dtoDocumentations.isEmpty()){
            view.getDialog().setTitle("Es sind keine leere Dokumentationen in DMP Datenbank vorhanden.");
            view.getBtnDelDocus().setEnabled(false);
        }
        
        return emptymodel;
    }

    /**
     * Load the empty documentations (without attachments) for the table.
     * @param dtoPatient Empty documentations of this Patient will be loaded
     * @return Data of all empty documentations of this Patient.
     * @throws DaoException
     * @throws SQLException
     */
    private ArrayList<DtoDocumentationAdminTool> loadEmptyDocusData(DtoPatientAdministrationTooljTreeShow dtoPatient) throws DaoException, SQLException
    {
        StringBuilder       sqlQuery                        = new StringBuilder();
        ResultSet           resultSet                       = null;
        ArrayList <String>  idsDocumentations                       = null;
        DtoDocumentationAdminTool   dtoDocu                 = null;
        // Resetting the shared list first means an early return leaves both the field and the
        // return value as an empty list, not the previous data.
        dtoDocumentations                       = new ArrayList <DtoDocumentationAdminTool>(0);

        // Step 1  Prepare SQL statement and run it.
        sqlQuery.append("Select * ");
        sqlQuery.append("FROM  ADDON_CORE.DOCUMENTATION_SHORT AS DOC ");
        // The left join together with the IS NULL test below keeps only documentations without any
        // attachment row. For example, if A has two attachments and B has none, only B's id is
        // collected.
        sqlQuery.append("LEFT JOIN ADDON_CORE.DOCUMENTATION_ATTACHMENTS AS ATACH ");
        sqlQuery.append("ON DOC.ID_DOCUMENTATION = ATACH.ID_DOCUMENTATION ");
        sqlQuery.append("WHERE ");

        // The patient condition from SqlHelper is put before the attachment test. The appended "
        // AND " supplies the spacing between them.
        sqlQuery.append(SqlHelper.getPatientIdForSql(dtoPatient));
        sqlQuery.append(" AND ");

        sqlQuery.append("ATACH.ID_DOCUMENTATION IS NULL ");

        //run sql statement
        resultSet = DAOHANDLER.getQuery(sqlQuery.toString());
        
        int size = resultSet.getFetchSize();
        // The capacity is only a hint; ids are added one per result row.
        idsDocumentations     = new ArrayList<String>(size);
        
        //collect the ids of the documentations without attachments
        while (resultSet.next())
        {
            //documentation id
            idsDocumentations.add(readString(resultSet, "ID_DOCUMENTATION")); 
        }
        disposeResultSet(resultSet);
        
        // Stopping here avoids running the second query with an empty id list.
        if(idsDocumentations.size()==0){
            return dtoDocumentations;
        }
        
        // Step 2  Prepare SQL statement and run it.
        sqlQuery.delete(0, sqlQuery.length());
        // The same builder is reused after it was cleared above.
        sqlQuery.append("Select * ");
        sqlQuery.append("FROM  ADDON_CORE.DOCUMENTATION_SHORT AS DOC ");
        // This second query joins the display data. The inner joins can drop ids that have no
        // matching organization or person, so the list can be shorter than the id list. Unlike
        // loadData, no verification join is made.
        sqlQuery.append("INNER JOIN ADDON_CORE.ORGANIZATION AS ORGA ");
        sqlQuery.append("ON DOC.ID_ORGANIZATION = ORGA.ID_ORGANIZATION ");
        sqlQuery.append("INNER JOIN ADDON_CORE.MEDICALPERSON AS MED ");
        sqlQuery.append("ON DOC.ID_MEDICALPERSON = MED.ID_MEDICALPERSON ");
        sqlQuery.append("INNER JOIN ADDON_CORE.PERSON AS PER ");
        sqlQuery.append("ON MED.ID_PERSON = PER.ID_PERSON ");
        sqlQuery.append("WHERE ");
        
        // The WHERE clause limits the rows to the ids collected in step 1, using the fragment
        // built by SqlHelper.
        sqlQuery.append(SqlHelper.getDocusIdForSql(idsDocumentations));
        // The leading space separates ORDER BY from the id fragment.
        sqlQuery.append(" ORDER BY DOC.CREATED DESC");

        //run sql statement
        resultSet = DAOHANDLER.getQuery(sqlQuery.toString());
        
        size = resultSet.getFetchSize();
        // Replaces the empty placeholder list with the real result, which is still held by the
        // shared field.
        dtoDocumentations                       = new ArrayList <DtoDocumentationAdminTool>(size);
        
        //process read data and put this to the DTO
        while (resultSet.next())
        {
            dtoDocu = new DtoDocumentationAdminTool();
            //documentation data
            dtoDocu.setIdDocumentation(readString(resultSet, "ID_DOCUMENTATION"));                        
            dtoDocu.setIdPatient(readString(resultSet, "ID_PATIENT"));                          
            dtoDocu.setDmpCase(readString(resultSet, "DMPCASE"));           
            dtoDocu.setDocumentId(readInteger(resultSet, "DOCUMENTID"));                         
            dtoDocu.setDocumentationState(readString(resultSet, "DOCUMENTATIONSTATE"));           
            dtoDocu.setDocumentationType(readString(resultSet, "DOCUMENTATIONTYPE"));     
            dtoDocu.setIdDmpModul(readInteger(resultSet, "ID_DMPMODUL"));                            
            dtoDocu.setDmpVersion(readString(resultSet, "DMPVERSION"));                              
            // Dates here are read with readDateWithNull, where loadData uses readDate.
            dtoDocu.setCreated(readDateWithNull(resultSet, "CREATED"));                                                       
            dtoDocu.setSigned(readDateWithNull(resultSet, "SIGNED"));                     
            dtoDocu.setDispatched(readDateWithNull(resultSet, "DISPATCHED"));                      
            dtoDocu.setRecall(readDateWithNull(resultSet, "RECALL"));                                  
            dtoDocu.setRecallFrom(readDateWithNull(resultSet, "RECALLFROM"));                                  
            dtoDocu.setRecallUntil(readDateWithNull(resultSet, "RECALLUNTIL"));                                                        
            dtoDocu.setEnrolled(readInteger(resultSet, "ENROLLED"));
            dtoDocu.setInvisible(readInteger(resultSet, "INVISIBLE"));                                  
            dtoDocu.setDocVersion(readInteger(resultSet, "DOCVERSION"));    

            // DELETEFLAG is not read here; the deleted column always shows 0 for these rows.
            dtoDocu.setDeleted(0);
            
            //organization
            dtoDocu.setIdOrganization(readString(resultSet, "ID_ORGANIZATION"));          
            dtoDocu.setBsnr(readString(resultSet, "BSNR"));                                  
            //person
            dtoDocu.setDoctorName(readString(resultSet, "LASTNAME")+", "+readString(resultSet, "FIRSTNAME"));      
                        
            // Adds to the shared field directly, so the field is already filled before the caller
            // assigns the return value.
            dtoDocumentations.add(dtoDocu);
        }
        disposeResultSet(resultSet);

        // Returns the same list instance the field now holds.
        return dtoDocumentations;
    }
    
    
    /**
     * The all-patients version of the two-step search. Step 1 has no patient filter, so it scans
     * every documentation.
     */
    private ArrayList<DtoDocumentationAdminTool> loadEmptyDocusData() throws DaoException, SQLException
    {
        StringBuilder       sqlQuery                        = new StringBuilder();
        ResultSet           resultSet                       = null;
        ArrayList <String>  idsDocumentations                       = null;
        DtoDocumentationAdminTool   dtoDocu                 = null;
        // Cleared first so an early return yields an empty list in both the field and the return
        // value.
        dtoDocumentations                       = new ArrayList <DtoDocumentationAdminTool>(0);

        // Step 1  Prepare SQL statement and run it.
        sqlQuery.append("Select * ");
        sqlQuery.append("FROM  ADDON_CORE.DOCUMENTATION_SHORT AS DOC ");
        sqlQuery.append("LEFT JOIN ADDON_CORE.DOCUMENTATION_ATTACHMENTS AS ATACH ");
        sqlQuery.append("ON DOC.ID_DOCUMENTATION = ATACH.ID_DOCUMENTATION ");
        sqlQuery.append("WHERE ");

        // Without a patient condition, the only filter is that no attachment row exists.
        sqlQuery.append("ATACH.ID_DOCUMENTATION IS NULL ");

        //run sql statement
        resultSet = DAOHANDLER.getQuery(sqlQuery.toString());
        
        int size = resultSet.getFetchSize();
        idsDocumentations     = new ArrayList<String>(size);
        
        //collect the ids of the documentations without attachments
        while (resultSet.next())
        {
            //documentation id
            idsDocumentations.add(readString(resultSet, "ID_DOCUMENTATION")); 
        }
        disposeResultSet(resultSet);
        
        // Without any ids, step 2 is skipped.
        if(idsDocumentations.size()==0){
            return dtoDocumentations;
        }
        
        // Step 2  Prepare SQL statement and run it.
        sqlQuery.delete(0, sqlQuery.length());
        sqlQuery.append("Select * ");
        sqlQuery.append("FROM  ADDON_CORE.DOCUMENTATION_SHORT AS DOC ");
        sqlQuery.append("INNER JOIN ADDON_CORE.ORGANIZATION AS ORGA ");
        sqlQuery.append("ON DOC.ID_ORGANIZATION = ORGA.ID_ORGANIZATION ");
        sqlQuery.append("INNER JOIN ADDON_CORE.MEDICALPERSON AS MED ");
        sqlQuery.append("ON DOC.ID_MEDICALPERSON = MED.ID_MEDICALPERSON ");
        sqlQuery.append("INNER JOIN ADDON_CORE.PERSON AS PER ");
        sqlQuery.append("ON MED.ID_PERSON = PER.ID_PERSON ");
        sqlQuery.append("WHERE ");
        
        // The id list can cover every patient, so the length of this fragment grows with the
        // number of empty documentations.
        sqlQuery.append(SqlHelper.getDocusIdForSql(idsDocumentations));
        sqlQuery.append(" ORDER BY DOC.CREATED DESC");

        //run sql statement
        resultSet = DAOHANDLER.getQuery(sqlQuery.toString());
        
        size = resultSet.getFetchSize();
        // The new list becomes the shared field that deletes use for indexing.
        dtoDocumentations                       = new ArrayList <DtoDocumentationAdminTool>(size);
        
        //process read data and put this to the DTO
        while (resultSet.next())
        {
            dtoDocu = new DtoDocumentationAdminTool();
            //documentation data
            dtoDocu.setIdDocumentation(readString(resultSet, "ID_DOCUMENTATION"));                        
            dtoDocu.setIdPatient(readString(resultSet, "ID_PATIENT"));                          
            dtoDocu.setDmpCase(readString(resultSet, "DMPCASE"));           
            dtoDocu.setDocumentId(readInteger(resultSet, "DOCUMENTID"));                         
            dtoDocu.setDocumentationState(readString(resultSet, "DOCUMENTATIONSTATE"));           
            dtoDocu.setDocumentationType(readString(resultSet, "DOCUMENTATIONTYPE"));     
            dtoDocu.setIdDmpModul(readInteger(resultSet, "ID_DMPMODUL"));                            
            dtoDocu.setDmpVersion(readString(resultSet, "DMPVERSION"));                              
            dtoDocu.setCreated(readDateWithNull(resultSet, "CREATED"));                                                       
            dtoDocu.setSigned(readDateWithNull(resultSet, "SIGNED"));                     
            dtoDocu.setDispatched(readDateWithNull(resultSet, "DISPATCHED"));                      
            dtoDocu.setRecall(readDateWithNull(resultSet, "RECALL"));                                  
            dtoDocu.setRecallFrom(readDateWithNull(resultSet, "RECALLFROM"));                                  
            dtoDocu.setRecallUntil(readDateWithNull(resultSet, "RECALLUNTIL"));                                                        
            dtoDocu.setEnrolled(readInteger(resultSet, "ENROLLED"));
            dtoDocu.setInvisible(readInteger(resultSet, "INVISIBLE"));                                  
            dtoDocu.setDocVersion(readInteger(resultSet, "DOCVERSION"));    

            // As in the patient variant, the deleted column is forced to 0.
            dtoDocu.setDeleted(0);
            
            //organization
            dtoDocu.setIdOrganization(readString(resultSet, "ID_ORGANIZATION"));          
            dtoDocu.setBsnr(readString(resultSet, "BSNR"));                                  
            //person
            dtoDocu.setDoctorName(readString(resultSet, "LASTNAME")+", "+readString(resultSet, "FIRSTNAME"));      
                        
            dtoDocumentations.add(dtoDocu);
        }
        disposeResultSet(resultSet);

        return dtoDocumentations;
    }
    
    //------------------------
    //-Getter and Setter
    //------------------------
    public DocumentationListView getView() {
        return view;
    }

    /**
     * Must be called before either getEmptyDocusTableModel, since both use the view without a null
     * check.
     */
    public void setView(DocumentationListView view) {
        this.view = view;
    }

    /**
     * Applies FixForDocuGray.fixInvisible to each selected row and sums the returned counts. An
     * empty array skips the loop and returns 0.
     */
    public int fixInvisible(int[] selectedRows) throws DaoException {
        int affectedRows=0;
        
        DtoDocumentationAdminTool dtoDocumentation=null;
        
        for(int i=0; i<selectedRows.length;i++){
            // Each index is a position in the list from the last load, and an out-of-range index
            // throws IndexOutOfBoundsException.
            dtoDocumentation=dtoDocumentations.get(selectedRows[i]);
            affectedRows+=FixForDocuGray.fixInvisible(dtoDocumentation);
        }
        
        return affectedRows;
    }

    /**
     * Unlike fixInvisible, this ignores the selection and processes every loaded documentation. A
     * model must have been loaded first, because before that the list is null.
     */
    public int fixGray() throws DaoException {
        int affectedRows=0;
        
        // The list is not reloaded afterwards, so the table keeps its old values until a new model
        // is built.
        for(DtoDocumentationAdminTool dtoDocumentation:dtoDocumentations){
            affectedRows+=FixForDocuGray.fixGray(dtoDocumentation);
        }
        return affectedRows;
    }

    //############# END CLASS ########################
}

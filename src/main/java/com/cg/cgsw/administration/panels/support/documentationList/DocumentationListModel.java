package com.cg.cgsw.administration.panels.support.documentationList;

import com.cg.cgsw.administration.panels.utils.TableWithCustomRenderer;
import com.cg.cgsw.dmp.objectcollection.DtoDocumentationAdminTool;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EnumerationMixes;
import com.cg.cgsw.dmp.objectcollection.entities.enums.ECompletion;
import com.cg.cgsw.dmp.objectcollection.entities.enums.EDmpVersion;
import com.cg.cgsw.dmp.objectcollection.entities.enums.EInvisible;
import com.cg.cgsw.dmp.objectcollection.entities.enums.IEmumWithIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model for table DocumentationListView.
 *<br><br>
 * Contains information about documentation with own view.
 */
public class DocumentationListModel extends AbstractTableModel {
    //#####################################################
    //##ATTRIBUTES
    //#####################################################
    private ArrayList<DtoDocumentationAdminTool> dtoDocumentations;
    /**
     * After the constructor this holds the list built for the last DTO. getFirstRow returns it as
     * the sample row for the column count and the column classes. It stays null when there are no
     * DTOs.
     */
    private ArrayList<Object> mapValueList; 
    /**
     * Keyed by DTO. Row order comes from dtoDocumentations, because a HashMap keeps no order.
     */
    private HashMap<DtoDocumentationAdminTool,List<Object>> data;
    /**
     * The order must match the indices in convertDocuToList. The number of columns shown comes
     * from that list, not from this array.
     */
    public static final String[] COLUMN_NAMES =  {
        "Doku-Id",//0 ID_DOCUMENTATION
        "Doku-Nummer",//1 DOCUMENTID 
        "Fallnummer",//2 DMPCASE
        "Typ", //3 DOCUMENTATIONTYPE  
        "Modul", //4 ID_DMPMODUL
        "Status",//5 
        "Unsichtbar",//6
        "Gelöscht",//7
        "BSNR",//8
        "Arzt",//9
        "Erstellt", //10
        "Unterschrieben", //11
        "Versendet", //12
        "Recall", //13
        "Recall-Von", //14
        "Recall-Bis"//15
    };  
    //#####################################################
    //##METHODS
    //#####################################################

    /**
     * Constructor.
     * Prepare data.<br><br>
     * Dto and List with nearly the same data are stored in the HashMap.<br>
     * So its possible to request all the Dtos identified via list,
     * but also get the requested data of this Dto/List in the table, taken from the list.
     */
    public DocumentationListModel(ArrayList<DtoDocumentationAdminTool> dtos){
        // The caller's list is kept as given, not copied. Row order and getValueAt depend on it.
        this.dtoDocumentations=dtos;
        //HashMap is for data retrieval for display. 
        data = new HashMap<DtoDocumentationAdminTool,List<Object>>();
        for(DtoDocumentationAdminTool dtoDocumentation:dtos){
            mapValueList=convertDocuToList(dtoDocumentation);
            data.put(dtoDocumentation, mapValueList);
        }

    }
    
    public int getRowCount() {
        return data.size(); 
    }

    public int getColumnCount() {
        // With no rows the sample row is empty, so the table has 0 columns.
        return getFirstRow().size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        //it gets first the actual Dto-Object, then the corresponding list and then outputs the desired value.
        DtoDocumentationAdminTool objectAtRowIndex = dtoDocumentations.get(rowIndex);
        // The row's DTO comes from the list, and its column values come from the map.
        List<Object> dataForRow = data.get(objectAtRowIndex);
        return dataForRow.get(columnIndex);
    }

    public Class<?> getColumnClass(int columnIndex)
    {
        // The column class comes from the sample row alone. A null there, such as an unset date,
        // gives Object.class for the whole column.
        Object value = getFirstRow().get(columnIndex);
        if (value == null)
        {
            return Object.class;
        }
        Class<?> aClass = value.getClass();
        return TableWithCustomRenderer.isIEnumWithIcon( aClass );
    }
    
    private ArrayList<Object> convertDocuToList(DtoDocumentationAdminTool dtoDocumentation) {
        ArrayList<Object> list = new ArrayList<Object>();

        list.add(dtoDocumentation.getIdDocumentation());                          //0
        list.add(dtoDocumentation.getDocumentId());                               //1 
        list.add(dtoDocumentation.getDmpCase());                                  //2 
        list.add(dtoDocumentation.getDocumentationType());                        //3
        list.add(convertModulNrToString(dtoDocumentation.getIdDmpModul()));       //4
        list.add(getStatus(dtoDocumentation));                      //5
        list.add(dtoDocumentation.getInvisible());                                //6
        list.add(dtoDocumentation.getDeleted());                                //7
        list.add(dtoDocumentation.getBsnr());                                     //8 
        list.add(dtoDocumentation.getDoctorName());                               //9 
        list.add(dtoDocumentation.getCreated());                                  //10
        list.add(dtoDocumentation.getSigned());                                   //11
        list.add(dtoDocumentation.getDispatched());                               //12
        list.add(dtoDocumentation.getRecall());                                   //13
        list.add(dtoDocumentation.getRecallFrom());                                   //14
        list.add(dtoDocumentation.getRecallUntil());                                   //15
        
        return list;
    }
    
    /**
     * Returns the document status-icon.
     * @param dtoDocumentation
     * @return status icon built from state, invisibility and DMP version
     */
    private IEmumWithIcon getStatus(DtoDocumentationAdminTool dtoDocumentation) {

        //get data for this function
        String documentationState     = dtoDocumentation.getDocumentationState();
        String dmpVersion = dtoDocumentation.getDmpVersion();
        int invisible= dtoDocumentation.getInvisible();

        //null-catch   
        if (documentationState == null) documentationState = "INCORRECT";
        
        //get right enumeration identifier
        ECompletion completeState = ECompletion.getEnum(documentationState);
        // A null state has already been replaced with "INCORRECT", so getEnum never receives null.
        // dmpVersion is passed as it is, null included.
        EDmpVersion version = EDmpVersion.getVersion(dmpVersion);
        EInvisible invisibleState = EInvisible.getInvisible(invisible);

        //get right icon
        return EnumerationMixes.getIcon(completeState, invisibleState, version);
    }
    
    /**
     * Convert Modul Number according its enumeration identifier.
     * @param modulNr
     * @return name of the DMP module
     */
    private String convertModulNrToString(int modulNr) {
        EDmpModule dmpModule = EDmpModule.getEnumBasedOnModulNr(modulNr);
        return dmpModule.toString();
    }
    
    
    /**
     * Get name for the column header.
     * If the column does not exist, an empty name is returned.
     * 
     * @return name of the column
     */
    public String getColumnName( int column ) {
        String columnName = null;
        try
        {
            // Any index outside 0 to 15 gives an empty name, negative ones included, since
            // ArrayIndexOutOfBoundsException is an IndexOutOfBoundsException.
            columnName = COLUMN_NAMES[ column ];
        }
        catch ( IndexOutOfBoundsException e )
        {
            columnName = "";
        }
        return columnName;
    }
  
    private List<Object> getFirstRow() {
        if (mapValueList != null)
        {
            return mapValueList;
        }
        return new ArrayList<Object>();
    }
    
}

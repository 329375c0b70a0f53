/*
 * Finds case numbers that are shared by more than one patient name. getDoubleCaseno runs three
 * steps in order: loadData reads one row per distinct name, case number and module from the
 * database, sortData buckets those rows by case number, and filterForDuplicates keeps only the
 * buckets whose rows disagree on first or last name. The result holds one list per conflicting
 * case number, with every row found for it.
 */
package com.cg.cgsw.administration.panels.support;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.addon.dao.IDaoHandler;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.utilities.logger.Logger;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class HandleDouplicateCasenumbers  extends CommonFunctions
{
	
	/**
	 * Handler that loadData uses to run its query; it is supplied by the caller.
	 */
	private IDaoHandler daoHandler;
	

	
	public HandleDouplicateCasenumbers(IDaoHandler daoHandler) {
		super();
		this.daoHandler = daoHandler;
	}



	/**
	 * Yields an empty list when loading fails before any row is read, because loadData then hands
	 * back no rows.
	 */
	public ArrayList<ArrayList<DtoCaseNO>> getDoubleCaseno() {
		//Dto Objekte mit den Infos ziehen
		 ArrayList<DtoCaseNO> dtoCaseNOs =  loadData();
		//Den Array durchgehen und eine Liste mit Dubletten zurückgeben
		HashMap<String, ArrayList<DtoCaseNO>>  sortedDtos = sortData(dtoCaseNOs);
		return filterForDuplicates(sortedDtos);
	}

	public ArrayList<DtoCaseNO> loadData() {
		
		// The GROUP BY collapses repeated documentations, so a patient appears once per case
		// number and module. The same patient under two modules still gives two rows with the same
		// case number.
		String query ="SELECT " +
				"PER.FIRSTNAME, " +
				"PER.LASTNAME, " + 
				"DOC.DMPCASE, " +
				"DOC.ID_DMPMODUL " +
				"FROM ADDON_CORE.DOCUMENTATION_SHORT AS DOC " +
				"INNER JOIN  ADDON_CORE.PATIENT AS PAT ON DOC.ID_PATIENT = PAT.ID_PATIENT " +
				"INNER JOIN ADDON_CORE.PERSON AS PER ON PER.ID_PERSON = PAT.ID_PERSON " +  
				"GROUP BY LASTNAME, FIRSTNAME, DMPCASE, ID_DMPMODUL";
		Logger.getInstance().debug(DebugViewController.class, query);
		ResultSet rs =null;
		ArrayList<DtoCaseNO> dtos = new ArrayList<HandleDouplicateCasenumbers.DtoCaseNO>();
		try {
			 rs= daoHandler.getQuery(query);
			while(rs.next())
			{
				String firstname = readString(rs, "FIRSTNAME");
				String lastname = readString(rs, "LASTNAME");
				String caseno = readString(rs, "DMPCASE");
				int modul = rs.getInt("ID_DMPMODUL");
				EDmpModule enumModule = EDmpModule.getEnumBasedOnModulNr(modul); 
				DtoCaseNO dtoCaseNO = new DtoCaseNO(firstname, lastname, caseno, enumModule);
				dtos.add(dtoCaseNO);
			}
		} catch (Exception e) {
			// Errors are logged and not rethrown, so the caller gets whatever rows were read
			// before the failure, possibly none.
			Logger.getInstance().error(this, e.getMessage(), e);
			Logger.getInstance().error(DebugViewController.class, "Fehler bei dem Aufruf von: "+query);
		}
		
		
		return dtos;
	}
	/**
	 * Maps each case number to all rows that carry it, kept in query order. A null case number
	 * becomes its own key, since HashMap accepts null.
	 */
	private HashMap<String, ArrayList<DtoCaseNO>> sortData(ArrayList<DtoCaseNO> dtoCaseNOs) {
		HashMap<String, ArrayList<DtoCaseNO>> sortedMap = new HashMap<String, ArrayList<DtoCaseNO>>();
		for(DtoCaseNO dto: dtoCaseNOs)
		{
			String caseno = dto.caseno;
			
			ArrayList<DtoCaseNO> entry = sortedMap.get(caseno);
			
			if(entry == null)
			{
				ArrayList<DtoCaseNO> tempList = new ArrayList<HandleDouplicateCasenumbers.DtoCaseNO>();
				tempList.add(dto);
				sortedMap.put(caseno, tempList );
				
			}
			else
			{
				entry.add(dto);
			}
				
			
		}
		return sortedMap;
	}
	/**
	 * Compares every row of a bucket with the bucket's first row. The bucket is reported if any
	 * row differs in first or last name; module differences alone are ignored.
	 */
	private ArrayList<ArrayList<DtoCaseNO>> filterForDuplicates(HashMap<String, ArrayList<DtoCaseNO>> sortedMap) {
		ArrayList<ArrayList<DtoCaseNO>> errorList = new ArrayList<ArrayList<DtoCaseNO>>();
		
		for(ArrayList<DtoCaseNO> list:sortedMap.values())
		{
			// A bucket with one row cannot conflict, so it is skipped.
			if(list.size()>1)
			{
				for(int count =0;count < list.size();count++)
				{
					DtoCaseNO firstDto = list.get(0);
					DtoCaseNO currentDto = list.get(count);
					// Example: bucket "A1" holding (Max, Muster) and (Eva, Muster) differs at
					// index 1 and is reported. A bucket holding (Max, Muster) twice, under two
					// modules, is not reported.
					if(!(firstDto.firstname.equals(currentDto.firstname)) || !(firstDto.lastname.equals(currentDto.lastname)))
					{
						// Several differing rows in one bucket would otherwise add the same list
						// repeatedly; the contains check keeps it to one entry.
						if(!errorList.contains(list))
						errorList.add(list);
					}
				}
			}
			
		}
		
		return errorList;
	}
	
	
	/**
	 * Standalone entry point that runs the check through a DaoHandler for ADDON_CORE and prints
	 * each conflicting bucket using DtoCaseNO.toString.
	 */
	public static void main(String[] args) {
		IDaoHandler dao =new DaoHandler("ADDON_CORE");
		HandleDouplicateCasenumbers handleDouplicateCasenumbers = new HandleDouplicateCasenumbers(dao);
		ArrayList<ArrayList<DtoCaseNO>> doubleCaseno = handleDouplicateCasenumbers.getDoubleCaseno();
		for(ArrayList<DtoCaseNO> dtoCaseNO:doubleCaseno)
		{
			System.out.println(dtoCaseNO);
			
		}
	}
	/**
	 * Holds one query row. It is an inner, non-static class, so each instance is tied to an
	 * enclosing HandleDouplicateCasenumbers, and the outer class reads its private fields
	 * directly.
	 */
	class DtoCaseNO
	{
		
		private String firstname;
		private String lastname;
		private String caseno;
		private EDmpModule enumModule;
		
		 
		DtoCaseNO(String firstname, String lastname, String caseno,EDmpModule enumModule) {
			super();
			this.firstname = firstname;
			this.lastname = lastname;
			this.caseno = caseno;
			this.enumModule = enumModule;
			
		}
		 
		@Override
		public String toString() {
			// Format is "firstname, lastname [caseno, module]".
			return firstname+", "+lastname+" ["+caseno+", "+enumModule+"]";
		}



		
		
	}
}

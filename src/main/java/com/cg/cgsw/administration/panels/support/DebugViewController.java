/*
 * Handles the buttons of the support debug view. actionPerformed matches each action command
 * string and calls a private routine that queries or updates the database, toggles a setting or
 * starts a maintenance job. Progress and results go to the view's info area through the InfoWriter
 * methods, which also switch the view's cursor between busy and normal. Longer jobs run in
 * SwingWorkers whose done() restores the cursor, while the others run directly on the calling
 * thread. The software service is taken from the MainController singleton at construction, and the
 * deadline dialog is created on first request and then reused.
 */
package com.cg.cgsw.administration.panels.support;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dal.DalDisplayDialog;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.administration.common.MainController;
import com.cg.cgsw.administration.launch.MainView;
import com.cg.cgsw.administration.panels.bsnr.BsnrAssignerDbTransactions;
import com.cg.cgsw.administration.panels.utils.DeadlineDialog;
import com.cg.cgsw.administration.panels.utils.FixFor0012;
import com.cg.cgsw.administration.panels.utils.FixForDocuGray;
import com.cg.cgsw.administration.panels.utils.SplitDocumentationTableCreator;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoUserDuplicate;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EUnrelatedType;
import com.cg.cgsw.domain.gui.OptionPane;
import com.cg.cgsw.domain.service.SoftwareService;
import com.cg.cgsw.domain.service.UnrelatedDataService;
import com.cg.cgsw.domain.service.api.ISoftwareService;
import com.cg.cgsw.utilities.logger.Logger;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.lang.StringUtils;

public class DebugViewController extends CommonFunctions implements ActionListener, InfoWriter {
  private static final String IBM852 = "IBM852";
  private static final String IBM850 = "IBM850";
  private static final String RESSOUCE_PATH = "/com/cg/cgsw/addon/database/resources/splitDocumentation/";
  
  /**
   * Taken from the MainController singleton; used for the dispatch unlock, the SDDA import and
   * reading and writing the character encoding.
   */
  private ISoftwareService service;
  private DebugView view;
  private DeadlineDialog deadlineDialog;
  /**
   * Each controller has its own instance; it stores the plausibility-check display mode.
   */
  private UnrelatedDataService unrelatedDataService;
	
	//Konstruktor für den Zugriff auf die Softwareservice-Klasse:
	public DebugViewController(DebugView view) {
    // Every info and cursor call goes through this view, so it must not be null.
    this.view = view;
    this.service = MainController.getInstance().getSoftwareService();
    this.unrelatedDataService = new UnrelatedDataService();
	}

	//alle Aktionen der Schaltflächen
	@Override
	public void actionPerformed(ActionEvent event) {
    //Event Command als String
    String actionCommand = event.getActionCommand();

			// Each command has its own if rather than else-if, so every check runs for each event
			// and a branch runs when its command string matches. For the dispatch unlock, the
			// confirmation appears only when setDispatchUnlock returns true; false gives no
			// message.
			if (actionCommand.equals("Unlock Dispatch")) {
				if ( service.setDispatchUnlock() ) {
					JOptionPane.showMessageDialog(this.view, "DMP Versand erfolgreich entsperrt", "DMP entsperrt", JOptionPane.INFORMATION_MESSAGE);
				}				
			}
			if (actionCommand.equals("Toggle Console")){
				// Flips the visibility of the shared console.
				if (MainView.console.isVisible())
					MainView.console.setVisible(false);
				else
					MainView.console.setVisible(true);
			}


			if (actionCommand.equals("Change Encoding")) {
        this.setCharacterEncoding();
      }

			if (actionCommand.equals(DebugView.FIX_0012)) {
				this.fix0012();
      }
			
			if (actionCommand.equals(DebugView.REASSIGN_BSNR)) {
        this.reassignBsnr();
      }	

			if (actionCommand.equals(DebugView.FIX_GRAY)) {
				this.fixGray();
      }

			if (actionCommand.equals(DebugView.USE_EXTERNAL_BROWSER)) {
        this.useExternalBrowser();
      }
			
			if (actionCommand.equals(DebugView.SPLIT_EGK_TABLE)) {
	  		this.updateEGKRezertifikatTable();
	  	}

      if (actionCommand.equals(DebugView.DISABLE_KVK_WARNING)) {
        // Key of the stored entry whose display setting is toggled.
        final String DISPLAY_KVK_DIALOG = "DISPLAY_KVK_DIALOG";
        DalDisplayDialog displayDialog = new DalDisplayDialog(DISPLAY_KVK_DIALOG);
        //Wert in Datenbank setzen falls noch nicht vorhanden
        try {
          // A count of zero or less means no entry exists yet, so default values are written first
          // and the toggle then works on an existing entry.
          int anz = displayDialog.countEntry();
          if( anz <= 0 ) {
            displayDialog.fillDbWithValues();
          }
          displayDialog.toogleDeadlineDialog();
        } catch (DaoException e) {
          Logger.getInstance().error(this, e);
        }
        //Status für die Ausgabe bestimmen
        boolean dialogShown = displayDialog.isDialogShown();
        String shown = "";
        if(dialogShown) {
          shown = "wird nun";
        } else {
          shown = "wird nun NICHT mehr";
        }

        this.addToInfoArea("--- KVK-Warnhinweis ein/ausschlaten ---");
        this.addToInfoArea("Der Warnhinweis " + shown + " angezeigt.\n");
      }
      if (actionCommand.equals(DebugView.PATIENT_UNDELETE)) {
	  		// oldPatient sets the busy cursor before its queries, so on any exception the cursor
	  		// is reset here and the message goes to the info area.
	  		try {
	  			this.oldPatient(); 
	  		} catch (Exception e) {
          Logger.getInstance().error(this, e.getMessage(), e);
          this.setNormalCursor();
          this.addToInfoArea("--- Fehler aufgetreten: " + e.getMessage());
				}
	  	
	  	}

	  	if (actionCommand.equals(DebugView.DOUBLE_CASENO)) {
	  		this.printDoubleCaseno();
	  	}

      if (actionCommand.equals(DebugView.DOUBLE_USER)) {
        this.printAndDeactivateDoubleUser();
      }

	  	if (actionCommand.equals(DebugView.REREAD_SDDA)) {
	  		this.updateSDDA();
	  	}

      if (actionCommand.equals(DebugView.PLAUSICHECK_SHOW_COMPLETE_DMP)) {
        // Both plausibility-check commands write the same key: 0 for the complete display, 1 for
        // the reduced one.
        unrelatedDataService.saveUnrelatedDataWithMandant(EUnrelatedType.ADMINTOOL_PLAUSICHECK_SHOW_REDUCED_DMP, 0);
      }

      if (actionCommand.equals(DebugView.PLAUSICHECK_SHOW_REDUCED_DMP)) {
        unrelatedDataService.saveUnrelatedDataWithMandant(EUnrelatedType.ADMINTOOL_PLAUSICHECK_SHOW_REDUCED_DMP, 1);
      }
	  	
	}

	private void printDoubleCaseno() {
    this.addToInfoArea("--- Auflistung aller doppelt vergebenen Fallnummern ---");
    // Each inner list from getDoubleCaseno is printed as one line to the info area and to stdout,
    // so the closing count is the number of lists, not of single entries.
    final HandleDouplicateCasenumbers handleDouplicateCasenumbers = new HandleDouplicateCasenumbers(DAOHANDLER);
    ArrayList<ArrayList<HandleDouplicateCasenumbers.DtoCaseNO>> doubleCaseno = handleDouplicateCasenumbers.getDoubleCaseno();
    for(ArrayList<HandleDouplicateCasenumbers.DtoCaseNO> dtoCaseNO : doubleCaseno){
      this.addToInfoArea(dtoCaseNO.toString());
      System.out.println(dtoCaseNO);
    }
    this.addToInfoArea("--- " + doubleCaseno.size() + " Einträge ---");
  }

  /**
   * Lists the duplicates first, then passes the same array to deactivateDuplicateUsers and reports
   * the count it returns. An empty array skips deactivation and prints only a notice.
   */
  private void printAndDeactivateDoubleUser() {
    final HandleDuplicateUsers handleDuplicateUsers = new HandleDuplicateUsers();

    DtoUserDuplicate[] dtoUserDuplicates = handleDuplicateUsers.getDuplicateUserList();

    if(dtoUserDuplicates.length > 0) {

      this.addToInfoArea("--- Auflistung aller doppelt vergebenen User Ids ---");
      for (DtoUserDuplicate duplicate : dtoUserDuplicates) {
        this.addToInfoArea("User: " + duplicate.getUserName() + " Verification:" +
            duplicate.getVerificationId() + " Organization: " +
            duplicate.getOrganizationId() +
            " Vorkommen: " + duplicate.getDuplicateCount());
      }

      int numberOfDeactivatedDuplicates = handleDuplicateUsers.deactivateDuplicateUsers(dtoUserDuplicates);
      this.addToInfoArea("--- " + numberOfDeactivatedDuplicates + " User wurden deaktiviert. ---");
    } else {
      this.addToInfoArea("--- Keine doppelten User gefunden. ---");
    }

  }

  private void updateSDDA() {
	  this.addToInfoArea("--- Datenannahmestellen werden neu eingelesen ... ---");
    // The import runs synchronously on the caller's thread; an IOException is logged and its
    // message is shown instead of the completion line.
    try {
      this.service.importSdda();
    this.addToInfoArea("--- ... fertig ---");
    } catch (IOException e) {
      Logger.getInstance().error(this, e);
      this.addToInfoArea("--- Fehler aufgetreten: " + e.getMessage());
    }
  }

  /**
   * Clears DELETEFLAG on the verification of each patient whose ID_PATIENT is not named as
   * ID_PATIENTOLD by another patient row.
   */
  private void oldPatient() throws Exception{
    JOptionPane.showMessageDialog(null,
				"Bitte warten Sie, bis das Programm die Aktualisierung abgeschlossen hat."
				, "Hinweis", JOptionPane.INFORMATION_MESSAGE);
		this.setBusyCursor();
			String query="SELECT ID_PATIENT, ID_PATIENTOLD, ID_PERSON, ID_VERIFICATION FROM ADDON_CORE.PATIENT" ;
			Logger.getInstance().debug(DebugViewController.class, query);
			// Each query runs twice: the second result set is walked only to count rows so the
			// arrays can be sized, then the first fills them. The fill assumes both return the
			// same number of rows.
			ResultSet rs = DAOHANDLER.getQuery(query);
			ResultSet rsc = DAOHANDLER.getQuery(query);
			int n=0;
			while(rsc.next()) {
				n++;
			}
			disposeResultSet(rsc);
			String [] id_patientold=new String [n];
			// Columns of arr: 0 is ID_PATIENT, 1 is ID_VERIFICATION, 2 is ID_PERSON; id_patientold
			// holds the same row's ID_PATIENTOLD.
			String [][] arr= new String[n][3];
			int i=0;
			while(rs.next()) {
				arr[i][0]= rs.getString("ID_PATIENT");
				arr[i][1]= rs.getString("ID_VERIFICATION");
				arr[i][2]= rs.getString("ID_PERSON");
				id_patientold[i]= rs.getString("ID_PATIENTOLD");
				i++;
			}
			disposeResultSet(rs);
		
			String queryVeri="SELECT ID_VERIFICATION, DELETEFLAG FROM ADDON_CORE.VERIFICATION";
			ResultSet rsvc = DAOHANDLER.getQuery(queryVeri);
			ResultSet rsv = DAOHANDLER.getQuery(queryVeri);
			int numV=0;

			while(rsvc.next()) {
				numV++;
			}
			disposeResultSet(rsvc);
	
			String [][] flag= new String[numV][2];
			int count=0;
			while(rsv.next()) {
				
				flag[count][0]= rsv.getString("ID_VERIFICATION");
				flag[count][1]= rsv.getString("DELETEFLAG");
				
				count++;
			}
			disposeResultSet(rsv);
			
			String queryPerson="SELECT ID_PERSON, FIRSTNAME, LASTNAME FROM ADDON_CORE.PERSON";
			ResultSet rsp = DAOHANDLER.getQuery(queryPerson);
			ResultSet rspc = DAOHANDLER.getQuery(queryPerson);
			int num=0;
			while(rspc.next()) {
				num++;
			}
			disposeResultSet(rspc);
			String [][] name= new String[num][3];
			count=0;
			while(rsp.next()) {
				
				name[count][0]= rsp.getString("ID_PERSON");
				// First and last names are stored with all spaces removed by StringUtils.replace.
				name[count][1]= StringUtils.replace(rsp.getString("FIRSTNAME"), " ", "");
				name[count][2]= StringUtils.replace(rsp.getString("LASTNAME"), " ", "");
				count++;
				
			}
			disposeResultSet(rsp);
			
			int reactivate=0;
			// Every patient whose ID_PATIENT appears as some row's ID_PATIENTOLD has its id
			// replaced by the marker "0" and is counted. Example: rows P1 (old null, verification
			// V1) and P2 (old P1, verification V2); at j=1 the old id P1 matches x=0, so P1
			// becomes "0" and reactivate is 1.
			for(int j=0;j<n;j++) {
				if(id_patientold[j]!=null) {
					for(int x=0;x<n;x++) {
						if(arr[x][0].equals(id_patientold[j])) {
						arr[x][0]="0";
						reactivate++;
						}
					}
				}
			}
			
			int c;
			// newList keeps the verification ids of unmarked rows; in the example n-reactivate is
			// 1 and newList is [V2].
			String[] newList = new String[n-reactivate];
			int value=0;
			for(c=0;c<n;c++) {
				if(arr[c][0].equals("0")) {
				}
				else {
					newList[value]=arr[c][1];
					value++;
				}
			}
			
			String queryupdate;
			// One UPDATE per kept verification sets DELETEFLAG to '0'; in the example only V2 is
			// updated.
			for(c=0;c<newList.length;c++) {
			queryupdate="UPDATE ADDON_CORE.VERIFICATION SET DELETEFLAG='0' WHERE ID_VERIFICATION='"+newList[c]+"'";
			Logger.getInstance().debug(DebugViewController.class, queryupdate);
			DAOHANDLER.updateQuery(queryupdate);
			}
			
		// The cursor reset and success dialog run only without an exception; otherwise
		// actionPerformed resets the cursor.
		this.setNormalCursor();
		JOptionPane.showMessageDialog(null,
				" Patienten wurden erfolgreich reaktiviert."
				, "Hinweis", JOptionPane.INFORMATION_MESSAGE);
		this.addToInfoArea("--Die Patienten wurden wieder aktiviert.--");
	}

	private void useExternalBrowser(){
		 // The database work runs on a background thread; the label is changed through
		 // invokeAndWait so the Swing component is updated on the event thread.
		 SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>() {
		      String macAddress;
		    	@Override
		    	protected Void doInBackground() throws Exception, DaoException {
		    		DebugViewController.this.addToInfoArea("--- Starte Datenbankzugriff ---\n");
		    		DebugViewController.this.setBusyCursor();

					SoftwareService swservice = new SoftwareService();

					boolean macFound = false;
					DebugViewController.this.addToInfoArea("Lese MAC-Adresse");
					// The MAC from SoftwareService.getMac is the workstation key compared against
					// ID_WORKSTATION.
					macAddress = swservice.getMac();

					//pruefen, ob MACAdresse schon vorhanden
					DebugViewController.this.addToInfoArea("Suche nach eingetragenen MAC-Adresse");
					String query = "SELECT ID_WORKSTATION FROM ADDON_CORE.WORKSTATION";
					Logger.getInstance().debug(DebugViewController.class, query);
					ResultSet rs =  DAOHANDLER.getQuery(query);
					List<String> maclist = new ArrayList<String>();
					while(rs.next()) {
						String workstationIds = rs.getString("ID_WORKSTATION");
						// Each ID_WORKSTATION value is split on newlines and every part becomes a
						// candidate; a MAC matches only on exact string equality.
						String[] arr = workstationIds.split("\n");
						for(int i=0; i<arr.length; i++){
							maclist.add(arr[i]);
						}
					}
					disposeResultSet(rs);

					for(String workstationId : maclist) {
						if(workstationId.equals(macAddress)) {
							macFound = true;
						}
					}

					if(macFound) {
						// getStatusUsenextBrowser reads the stored flag again; anything other than
						// "extern" ("intern" or "kein Eintrag") sets USE_EXTERNAL_BROWSER to true,
						// while "extern" sets it back to false.
						if(!getStatusUsenextBrowser().equals("extern")) {
							DebugViewController.this.addToInfoArea("MAC bereits vorhanden");
							DebugViewController.this.addToInfoArea("Deaktiviere internen Browser");
							String querytrue = "UPDATE ADDON_CORE.WORKSTATION SET USE_EXTERNAL_BROWSER = true WHERE ID_WORKSTATION = '"+macAddress+"'";
							Logger.getInstance().debug(DebugViewController.class, querytrue);
							DAOHANDLER.updateQuery(querytrue);
							SwingUtilities.invokeAndWait(() -> DebugViewController.this.view.lblUseExternalBrowser.setText("Aktiviert/Deaktiviert den internen Browser auf dem aktuellen Rechner. Status: extern"));
						}
						else {
							DebugViewController.this.addToInfoArea("MAC bereits vorhanden");
							DebugViewController.this.addToInfoArea("Aktiviere Browser");
							String queryfalse = "UPDATE ADDON_CORE.WORKSTATION SET USE_EXTERNAL_BROWSER = false WHERE ID_WORKSTATION = '"+macAddress+"'";
							Logger.getInstance().debug(DebugViewController.class, queryfalse);
							DAOHANDLER.updateQuery(queryfalse);
							SwingUtilities.invokeAndWait(() -> DebugViewController.this.view.lblUseExternalBrowser.setText("Aktiviert/Deaktiviert den internen Browser auf dem aktuellen Rechner. Status: intern"));
						}

					}
					else {
						DebugViewController.this.addToInfoArea("MAC noch nicht vorhanden");
						DebugViewController.this.addToInfoArea("Erstelle neuen Eintrag der MAC-Adresse und deaktiviere Browser");
						// An unknown workstation is inserted with the external browser switched
						// on, which the label then shows as "extern".
						query = "INSERT INTO ADDON_CORE.WORKSTATION (ID_WORKSTATION, USE_EXTERNAL_BROWSER) VALUES ( '" + swservice.getMac() + "', true) ";
						Logger.getInstance().debug(DebugViewController.class, query);
						DAOHANDLER.updateQuery(query);
						SwingUtilities.invokeAndWait(() -> DebugViewController.this.view.lblUseExternalBrowser.setText("Aktiviert/Deaktiviert den Browser auf dem aktuellen Rechner. Status: extern"));
					}


		    	
		    		DebugViewController.this.addToInfoArea("\n--- Beende Datenbankzugriff ---");
		    		return null;
		    	}

		    	@Override
		    	protected void done() {
		    		try {
		    			get();
		    		} catch (InterruptedException | ExecutionException e) {
		    			Logger.getInstance().error(this, e.getMessage(), e);
		    			DebugViewController.this.addToInfoArea("--- Fehler aufgetreten: " + e.getMessage());
		    		}
		    		DebugViewController.this.addToInfoArea("\n");
		    		DebugViewController.this.setNormalCursor();
		    	}
		    };
		    swingWorker.execute();
	}

	//korrigiere alle grauen Dokumentationen
	private void fixGray(){

		String message = "Diese Option bitte nur in Ausnahmefällen verwenden.\n\n" +
                          "Falls nur einzelne Patienten betroffen sind, bitte über die Patientenliste gehen.\n\n" +
                          "(Rechtsklick auf einen Patienten --> Dokumentationen anzeigen.)\n\n\n" +
                          "Sind sie sicher, dass sie nun fortfahren möchten?";
    // Only an explicit Yes proceeds; No, Cancel or closing the dialog returns without any change.
    int buttonCode = JOptionPane.showConfirmDialog(this.view, message);
    //nur bei Bestätigung fortfahren
    if( buttonCode != JOptionPane.YES_OPTION ) {
      return;
    }


		 SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>() {

		    	@Override
		    	protected Void doInBackground() throws Exception {

		    		try {
		    			DebugViewController.this.addToInfoArea("--- Korrigiere 'graue' Dokumentationen ---");
		    			DebugViewController.this.setBusyCursor();

		    			// fixGrayAll returns the number of documentations switched back to active,
		    			// which is printed; a DaoException is logged and reported in the info area
		    			// instead.
		    			int i = FixForDocuGray.fixGrayAll();

		    			DebugViewController.this.addToInfoArea(i + " Dokumentationen wieder aktiv geschaltet.");
		    		} catch (DaoException e) {
              Logger.getInstance().error(this, e.getMessage(), e);
              DebugViewController.this.addToInfoArea("Ein Fehler ist aufgetreten, bitte Kontaktieren sie den DMP-Support\n");
              DebugViewController.this.addToInfoArea(e.getMessage());
		    			return null;
		    		}

		    		return null;
		    	}

		    	@Override
		    	protected void done() {
		    		DebugViewController.this.addToInfoArea("\n");
		    		DebugViewController.this.setNormalCursor();
		    	}
		    };
		    swingWorker.execute();
	}

	private void fix0012(){
		// Passes this controller to the worker and starts it; progress and cursor handling are
		// left to that worker.
		FixFor0012 fixer = new FixFor0012(this);
	    fixer.execute();
	}
	  
  //setze Encoding in Datenbank und Label
  private void setCharacterEncoding(){
    //Neue Kodierung
    String selectedItem = (String) this.view.getCbFileEncoding().getSelectedItem();
    try {
      // A DaoException is only logged; the label below is refreshed either way from the value read
      // back, so it shows what is actually stored.
      this.service.setCharacterEncoding(selectedItem);
    } catch (DaoException e) {
      Logger.getInstance().error(this, e);
    }
    //Aktualisiere Label
    this.view.getLblChangeEncoding().setText(this.readEncodingAsLabelMessage());
  }

  /**
   * Example: a stored "IBM850" yields "Zeichensatzkodierung ändern von  [IBM850]  nach "; an empty
   * result, including a failed read, yields "".
   */
  protected String readEncodingAsLabelMessage() {
    String fromEncoding = this.readCharacterEncoding();
    if( fromEncoding.isEmpty() ) {
      return "";
    }
    return "Zeichensatzkodierung ändern von  [" + fromEncoding + "]  nach ";
  }

  private String readCharacterEncoding() {
    // Any exception, including runtime ones, is logged and turned into "", which
    // readEncodingAsLabelMessage treats as no known encoding.
    try {
      return this.service.readCharacterEncoding();
    } catch (Exception e) {
      Logger.getInstance().error(this, e.getMessage(), e);
      Logger.getInstance().error(this, "Could not read BDT encoding", e);
      return "";
    }
  }

  public String[] getFileEncodings() {
    // Names come in enum declaration order, so the result is IBM850, IBM852, UTF8.
    EFileEncoding[] eFileEncodings = EFileEncoding.values();
    String[] result = new String[eFileEncodings.length];
    for(int i = 0; i < eFileEncodings.length; i++) {
      EFileEncoding eFileEncoding = eFileEncodings[i];
      result[i] = eFileEncoding.toString();
    }
    return result;
  }

//abfrage von Status von USE_EXTERNAL_BROWSER
  public String getStatusUsenextBrowser() {

					// Stays "kein Eintrag" when the MAC is not listed, a query fails, or no flag
					// value is exactly "true" or "false".
					String status = "kein Eintrag";
					SoftwareService swservice = new SoftwareService();
					try {


						String macAddress = swservice.getMac();


						//pruefen, ob MACAdresse schon vorhanden
						String query = "SELECT ID_WORKSTATION FROM ADDON_CORE.WORKSTATION";
						Logger.getInstance().debug(DebugViewController.class, query);
						ResultSet rs = DAOHANDLER.getQuery(query);
						List<String> maclist = new ArrayList<String>();
						while(rs.next()) {
							String workstationIds = rs.getString("ID_WORKSTATION");
							String[] arr = workstationIds.split("\n");
							for(int i=0; i<arr.length; i++){
								maclist.add(arr[i]);
							}
						}
						disposeResultSet(rs);

						for(String workstationId : maclist) {
							// For each matching id the flag is read from the rows with that exact
							// ID_WORKSTATION; with several values, the last "true" or "false" seen
							// decides the status.
							if(workstationId.equals(macAddress)) {
								//lies Status USE_EXTERNAL_BROWSER
								String querystatus = "SELECT USE_EXTERNAL_BROWSER FROM ADDON_CORE.WORKSTATION WHERE ID_WORKSTATION = '"+macAddress+"'";
								Logger.getInstance().debug(DebugViewController.class, querystatus);
								ResultSet rsstatus = DAOHANDLER.getQuery(querystatus);
								List<String> uebstatus = new ArrayList<String>();
								while(rsstatus.next()) {
									String browserStatus = rsstatus.getString("USE_EXTERNAL_BROWSER");
									String[] arrstatus = browserStatus.split("\n");
									for(int i=0; i<arrstatus.length; i++){
										uebstatus.add(arrstatus[i]);
									}
								}
								disposeResultSet(rsstatus);
								for(String browserFlag : uebstatus) {
										if(browserFlag.equals("false")) {
											status = "intern";
										}
										else if(browserFlag.equals("true")) {
											status = "extern";
										}
								}
							}
						}
					}
					catch (DaoException e) {
				    Logger.getInstance().error(this, e.getMessage(), e);
					} catch (SQLException e) {
					  Logger.getInstance().error(this, e.getMessage(), e);
					} catch(NullPointerException e) {
					  Logger.getInstance().error(this, e.getMessage(), e);
					}

					return status;
				}

		private void reassignBsnr() {
			final BsnrAssignerDbTransactions dbTransactions = new BsnrAssignerDbTransactions();

			this.addToInfoArea("\n----- Starte die BSNR-Neuzuweisung -----");

			// loadPatientsList returns null after an error, and that value is handed to
			// reassignBsnrToDocumentation as is, together with this controller.
			List<DtoPatientAdministrationTooljTreeShow> dtoPatients = this.loadPatientsList(dbTransactions);

			dbTransactions.reassignBsnrToDocumentation(dtoPatients,this);
		}

		private List<DtoPatientAdministrationTooljTreeShow> loadPatientsList(final BsnrAssignerDbTransactions dbTransactions) {
			try {
				// An SQLException is only logged; a DaoException also shows an error dialog with
				// its wrapped exception.
				return dbTransactions.loadPatientsList();
			} catch (SQLException ex) {
			  Logger.getInstance().error(this, "Sql Syntax Error: ", ex);
			} catch (DaoException exep) {
				OptionPane.showMessageDialog(null, exep.getException(), "Sql Syntax Error", JOptionPane.ERROR_MESSAGE);
				Logger.getInstance().error(this, "Dao/Sql Syntax Error: ", exep);
			}

			return null;
		}

		@Override
		public void addToInfoArea(String message) {
			this.view.addToInfoArea(message);
		}

		@Override
		public void setNormalCursor() {
			this.view.setCursor(Cursor.getDefaultCursor());
		}

		@Override
		public void setBusyCursor() {
			this.view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

  public DeadlineDialog getDeadline() {
	    // Created on the first call and kept in the field; later calls return the same dialog.
	    if (this.deadlineDialog == null) {
	      this.deadlineDialog = new DeadlineDialog();
	    }
	    return this.deadlineDialog;
	  }
 
  private void updateEGKRezertifikatTable() {
    SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>() {
      @Override
      protected Void doInBackground() throws Exception {

        DebugViewController.this.addToInfoArea("--- Starte die Erweiterung von eGK Tabellen... ---\n");
        DebugViewController.this.setBusyCursor();

        // The scripts run in a fixed order: constraints are dropped before the tables are created,
        // filled and renamed and PERSON is extended, and foreign keys are added last. The first
        // DaoException skips all remaining scripts and reports the wrapped exception's message.
        SplitDocumentationTableCreator splitDocumentationTableCreator = new SplitDocumentationTableCreator();
        try {
          DebugViewController.this.addToInfoArea("Tabellen Fremdschl\u00ef\u00bf\u00bdsseln l\u00ef\u00bf\u00bdschen:");
          splitDocumentationTableCreator.runQueries("drop_eGK_constraint.sql");
          
          DebugViewController.this.addToInfoArea("Tabelle CONTACT :");
          splitDocumentationTableCreator.runQueries("create_eGK_CONTACT.sql");
          DebugViewController.this.addToInfoArea("Tabelle IK :");
          splitDocumentationTableCreator.runQueries("create_eGK_IK.sql");
          DebugViewController.this.addToInfoArea("Tabelle CARD :");
          splitDocumentationTableCreator.runQueries("create_eGK_CARD.sql");
          DebugViewController.this.addToInfoArea("Tabelle COUNTRY :");
          splitDocumentationTableCreator.runQueries("create_eGK_COUNTRY.sql");
          
          DebugViewController.this.addToInfoArea("Insert in Tabellen :");
          splitDocumentationTableCreator.runQueries("insert_eGK_table.sql");
          
          DebugViewController.this.addToInfoArea("Tabellen umbenennen :");
          splitDocumentationTableCreator.runQueries("rename_eGK_table.sql");
          
          DebugViewController.this.addToInfoArea("Tabelle PERSON erweitern :");
          splitDocumentationTableCreator.runQueries("update_eGK_PERSON.sql");
          
          DebugViewController.this.addToInfoArea("Tabellen Fremdschl\u00ef\u00bf\u00bdsseln erstellen :");
          splitDocumentationTableCreator.runQueries("add_eGK_foreign_keys.sql");
          
          
          DebugViewController.this.addToInfoArea("\n--- Alle Tabellen wurden erfolgreich erweitert ---");
        } catch (DaoException e) {
        	Logger.getInstance().error(this, e.getException().getMessage());
        	DebugViewController.this.addToInfoArea("Ein Fehler ist aufgetreten, bitte Kontaktieren sie den DMP-Support\n");
        	DebugViewController.this.addToInfoArea(e.getException().getMessage());
        }
        return null;
      }

      @Override
      protected void done() {
        DebugViewController.this.addToInfoArea("\n");
        DebugViewController.this.setNormalCursor();
      }
    };
    swingWorker.execute();
  }

}

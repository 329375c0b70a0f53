/*
 * Singleton that opens the database through DatabaseConnection, keeps its handler and a
 * SoftwareService, and reads the product name, version and company for the window title and bottom
 * bar. Startup failures become German error dialogs chosen by matching the exception message; the
 * error is then logged and the process exits. The debug and normal branches differ only in that
 * normal mode also recognises DATABASE_NEEDS_UPDATE. The getters return null until construction
 * has finished.
 */
package com.cg.cgsw.administration.common;

import com.cg.cgsw.addon.dal.DalExceptionRuntime;
import com.cg.cgsw.addon.dal.IDalHandler;
import com.cg.cgsw.administration.launch.MainView;
import com.cg.cgsw.dmp.objectcollection.dto.DtoHeadData;
import com.cg.cgsw.dmp.objectcollection.entities.enums.EHeaderData;
import com.cg.cgsw.domain.gui.OptionPane;
import com.cg.cgsw.domain.service.SoftwareService;
import com.cg.cgsw.domain.service.api.ISoftwareService;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.system.SystemExitHandler;

import javax.swing.JOptionPane;

public class MainController {
	private static MainController INSTANCE = null;
	
	private IDalHandler dalHandler;
	private ISoftwareService softwareService;
	private String productName;
	private String productVersion;
	private String productCompany;
	
	private MainController(){
		DatabaseConnection dbConnection = null; // Will throw an error when getInstance() fails
		// In debug mode DATABASE_NEEDS_UPDATE is not singled out, so it reaches the generic
		// message with the text in brackets.
		if (MainView.isDebug) {
			try {
				dbConnection = DatabaseConnection.getInstance();
			} catch (Exception e) {
				// These messages come from the RuntimeExceptions that DatabaseConnection builds,
				// for example "QUARTER_CHANGED".
				if ("FIRST_RUN".equals(e.getMessage())) {
					showError("Die Datenbank ist komplett leer und kann nicht gestartet werden.");
				} else if ("QUARTER_CHANGED".equals(e.getMessage())) {
					showError("Das Quartal hat sich zwischenzeitlich geändert.\nBitte erst einmal den CGM DMP-ASSIST ausführen.");
				} else {
					showError("Ein Fehler ist aufgetreten bitte Kontaktieren Sie ihren DMP-Support:\n[" + e.getMessage() + "]");
				}
				Logger.getInstance().error(this, e.getMessage(), e);
				SystemExitHandler.exit(-1);
			}
		} else {
			try {
				dbConnection = DatabaseConnection.getInstance();
			} catch (Exception e) {
				if ("DATABASE_NEEDS_UPDATE".equals(e.getMessage())) {
					showError("Die Datenbank muss geupdated werden.\nBitte erst einmal den CGM DMP-ASSIST ausführen.");
				} else if ("FIRST_RUN".equals(e.getMessage())) {
					showError("Die Datenbank ist komplett leer und kann nicht gestartet werden.");
				} else if ("QUARTER_CHANGED".equals(e.getMessage())) {
					showError("Das Quartal hat sich zwischenzeitlich geändert.\nBitte erst einmal den CGM DMP-ASSIST ausführen.");
				}
				else {
					showError("Ein Fehler ist aufgetreten bitte Kontaktieren Sie ihren DMP-Support:\n[" + e.getMessage() + "]");
				}
				Logger.getInstance().error(this, e.getMessage(), e);
				SystemExitHandler.exit(-1);
			}
		}
			// A DalExceptionRuntime here shows the error's own message when it carries a code,
			// then returns early. This skips bottomPanelInit, so the product fields stay null.
			try {
				this.dalHandler = dbConnection.getDalHandler();
				this.softwareService = new SoftwareService();
			} catch (DalExceptionRuntime e) {
				String message = "Ein Fehler ist aufgetreten bitte Kontaktieren Sie ihren DMP-Support";
				// Without an error code the generic support text above is kept.
				if(e.getDalError() !=null) {
					message = e.getDalError().getMessage();
				}
				OptionPane.showMessageDialog(
					    null,
					    message,
					    "Ein Fehler ist aufgetreten",
					    JOptionPane.ERROR_MESSAGE);
				return;
			}
		bottomPanelInit();
	}
	
	
	public static MainController getInstance() {
		// Not synchronized. MainView calls this from its field initializer on the event thread.
		if(INSTANCE == null) INSTANCE = new MainController();
		
		return INSTANCE;
	}

	/**
	 * Reads the head data entry registered under EHeaderData.DMP. MainView calls it a second time
	 * after building its labels; that call refreshes the fields but not labels already created.
	 */
	public void bottomPanelInit() {
		DtoHeadData headData = dalHandler.SystemDal_getSoftware(EHeaderData.DMP.name());
		productName = headData.getProduct();
		productVersion = headData.getVersion();
		productCompany = headData.getCompany();
	}

	public IDalHandler getDalHandler() {
		return dalHandler;
	}
	
	public ISoftwareService getSoftwareService() {
		return softwareService;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public String getProductVersion() {
		return productVersion;
	}
	
	public String getProductCompany() {
		return productCompany;
	}
	
	/**
	 * Modal with no parent window, so it blocks the calling thread until dismissed.
	 */
	public void showError(String message) {
		JOptionPane.showMessageDialog(null, message, "Fehler beim Ausführen des DMP-Administrationstool", JOptionPane.ERROR_MESSAGE);
	}
}

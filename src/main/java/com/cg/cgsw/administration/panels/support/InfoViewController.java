/*
 * Handles the InfoView buttons and supplies the panel's data. The constructor fetches the
 * certificate data once from the application's software service. The check-number getters then
 * read module entries from that data by fixed array index and cache them. The send action zips the
 * trace directory and mails it to the fixed support receiver plus any valid addresses the user
 * typed. The read action imports the cost-unit master file into the database.
 */
package com.cg.cgsw.administration.panels.support;

import com.cg.cgsw.addon.dal.DalDatabaseVersion;
import com.cg.cgsw.addon.dal.DalKbv;
import com.cg.cgsw.administration.common.MainController;
import com.cg.cgsw.communication.mail.MailAttachment;
import com.cg.cgsw.dmp.objectcollection.dto.DtoKbvModulVersion;
import com.cg.cgsw.domain.gui.OptionPane;
import com.cg.cgsw.domain.kbv.MailSender;
import com.cg.cgsw.domain.service.CustomMail;
import com.cg.cgsw.domain.service.api.ISoftwareService;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class InfoViewController implements ActionListener
{
	
	private ISoftwareService service;
	private InfoView view;
	private DtoKbvModulVersion info;
	/**
	 * Resolved relative to the process working directory.
	 */
	private static final String TRACE_DIRECTORY_PATH = "../trace";
	private static final String MAIL_RECEIVER = "support@vendor.example";
	private static final String MAIL_SUBJECT = "ExampleSoft Systeminformationen Trace-Dateien";
	private static final String MAIL_MESSAGE = "";
	private static final String MAIL_SENDER = "dmp";
	/**
	 * Case-insensitive pattern for a single address; actionPerformed repeats it after each ";" to
	 * accept a list.
	 */
	private static final String MAIL_REGEX = "(?i)[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?";
	private String dm1CheckNumber = null;
	private String dm2CheckNumber = null;
	private String khkCheckNumber = null;
	private String bkCheckNumber = null;
	private String abCheckNumber = null;
	private String copdCheckNumber = null;
	private String hiCheckNumber = null;
	DalDatabaseVersion dbVersion = new DalDatabaseVersion();

	public InfoViewController(InfoView view) {
		this.service = MainController.getInstance().getSoftwareService();
		info = this.service.getCertificatData();
		this.view = view;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		String actionCommand = e.getActionCommand();
		// Each command is checked separately and without regard to case.
		if(actionCommand.equalsIgnoreCase("Senden"))
		{
			CustomMail customMail = new CustomMail();
			// If the field is empty, the mail goes only to the fixed receiver.
			if(view.txtEmail.getText().isEmpty())
			{
				customMail.sendMail(MAIL_SENDER ,MAIL_RECEIVER ,MAIL_MESSAGE ,MAIL_SUBJECT, getTracefileMailAttachment());
			}
			else if(view.txtEmail.getText().matches(MAIL_REGEX + "(;" + MAIL_REGEX + ")*"))
			{
				customMail.sendMail(MAIL_SENDER ,MAIL_RECEIVER+";"+view.txtEmail.getText() ,MAIL_MESSAGE ,MAIL_SUBJECT, getTracefileMailAttachment());
			}
			else
			{
				JOptionPane.showMessageDialog(view, "Bitte geben Sie eine valide E-Mail Adresse an", "E-Mail", JOptionPane.ERROR_MESSAGE);
				
			}
			 
			
		}
		
		if(actionCommand.equalsIgnoreCase(InfoView.READ_KTS))
		{
			updateCostUnit();
		}
		
	}

	/**
	 * Packs the trace directory into a zip attachment.
	 * 
	 *@return the attachments, or null if the zip could not be created
	 */
	private Collection<MailAttachment> getTracefileMailAttachment()
	{
		Collection<MailAttachment> mailAttachment = null;
		
		MailSender mailSender = new MailSender();
		try 
		{
			// Zips the whole trace directory into one attachment named trace.zip. Both failures
			// show the user the same dialog; only the log message tells a missing path from a
			// failed zip.
			mailAttachment = mailSender.getMailAttachment(TRACE_DIRECTORY_PATH ,true ,"trace.zip");
		} 
		catch (IllegalArgumentException e) 
		{
			Logger.getInstance().error(this, "Could not find Path", e);
			JOptionPane.showMessageDialog(view, "Die Trace-Dateien konnten nicht angehängt werden", "E-Mail", JOptionPane.ERROR_MESSAGE);
		} 
		catch (IOException e) 
		{
			Logger.getInstance().error(this, "Could not create Zip file", e);
			JOptionPane.showMessageDialog(view, "Die Trace-Dateien konnten nicht angehängt werden", "E-Mail", JOptionPane.ERROR_MESSAGE);
		}


		return mailAttachment ;
	}

	/**
	 * Caches the value on first call. Because null means "not yet read", a null check number in
	 * the data is fetched again on every call. Reads index 3, whereas DM2 uses 0, BK 1, KHK 2, AB
	 * 4, COPD 5 and HI 6, so the array must hold at least seven entries.
	 */
	public String getDm1CheckNumber()
	{
		if(dm1CheckNumber == null)
		{
			dm1CheckNumber = info.getVersionModul()[3].getKbvCheckNumber();
			return dm1CheckNumber;
		}
		return dm1CheckNumber;
	}

	public String getDm2CheckNumber()
	{
		if(dm2CheckNumber == null)
		{
			dm2CheckNumber = info.getVersionModul()[0].getKbvCheckNumber();
			return dm2CheckNumber;

		}
		return dm2CheckNumber;
	}

	public String getKhkCheckNumber()
	{
		if(khkCheckNumber == null)
		{
			khkCheckNumber = info.getVersionModul()[2].getKbvCheckNumber();
			return khkCheckNumber;

		}
		return khkCheckNumber;
	}

	public String getBkCheckNumber()
	{
		if(bkCheckNumber == null)
		{
			bkCheckNumber = info.getVersionModul()[1].getKbvCheckNumber();
			return bkCheckNumber;
		}
		return bkCheckNumber;
	}

	public String getAbCheckNumber()
	{
		if(abCheckNumber == null)
		{
			abCheckNumber = info.getVersionModul()[4].getKbvCheckNumber();
			return abCheckNumber;
		}
		return abCheckNumber;
	}

	public String getCopdCheckNumber()
	{
		if(copdCheckNumber == null)
		{
			copdCheckNumber = info.getVersionModul()[5].getKbvCheckNumber();
			return copdCheckNumber;

		}
		return copdCheckNumber;
	}

	public String getHiCheckNumber()
	{
		if(hiCheckNumber == null)
		{
			hiCheckNumber = info.getVersionModul()[6].getKbvCheckNumber();
			return hiCheckNumber;
		}
		return hiCheckNumber;
	}

	public String getMailReceiver()
	{
			return MAIL_RECEIVER;
	}
	/**
	 * Builds the cost-unit file path in the parent of the DMP assist directory, using the same
	 * fixed file name that updateCostUnit passes to the import.
	 */
	public String getKTPath()
	{
		File f = new File(EPathManager.PATH_DMP_ASSIST_DIRECTORY.getPath()); 
		return f.getParent()+File.separator+"kts_1.05_kbv_tf+2026q3_1.xml";
	}

	/**
	 * Starts from getKTPath and keeps opening a file chooser until an existing file is picked,
	 * then returns that path. It returns an empty string once the user answers No to searching
	 * further. Closing the confirm dialog without answering keeps the loop running.
	 */
	private String searchKT()
	{
		String ktPath =getKTPath();
		JFileChooser fileChooser = new JFileChooser();
		File file = new File(ktPath);
		while(!file.exists())
		{
			fileChooser.setDialogTitle("KT-Stammdatei...");
			fileChooser.setCurrentDirectory(file.getParentFile());
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int state =fileChooser.showOpenDialog(view);
			// A cancelled chooser keeps the previous path, so the existence check below fails
			// again.
			if( state == JFileChooser.APPROVE_OPTION)
			{
				fileChooser.setCurrentDirectory(file);
				ktPath = fileChooser.getSelectedFile().getAbsolutePath();
				file = new File(ktPath);
			}
			if(!file.exists())
			{
				int selection =OptionPane.showConfirmDialog(null, "Die Kostenträgerstammdatei existiert nicht!\n"+ktPath+"\nMöchten Sie weiter suchen?", "Hinweis", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE); 
				if(selection == JOptionPane.NO_OPTION)
				{
					return "";
				}
			}
		}
		return ktPath;
		
	}
	/**
	 * Runs synchronously inside the action handler. The modal notice must be dismissed first, and
	 * the wait cursor then shows while the import runs.
	 */
	private void updateCostUnit() {
		JOptionPane.showMessageDialog	(null, "Bitte warten Sie bis das Programm die Aktualisierung abgeschlossen hat.", "Hinweis", JOptionPane.INFORMATION_MESSAGE);
		view.setCursor(new Cursor(Cursor.WAIT_CURSOR)); 
		DalKbv kbv =new DalKbv();
		boolean importedCostUnit = false;
		try {
			// The import receives only the file name, and the outcome is reported to the user by
			// dialog either way.
			importedCostUnit = kbv.KbvDal_importCostUnit("kts_1.05_kbv_tf+2026q3_1.xml");
			if(importedCostUnit)
			{
				JOptionPane.showMessageDialog(null, "Kostenträger-Stammdatei wurde in Ihre Datenbank erfolgreich eingefügt.", "Hinweis", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				showErrorKTST();
			}
		} catch (IOException e) {
			showErrorKTST();
			Logger.getInstance().error(this,e);
		}
		finally
		{
			// Restores the cursor after success, failure and unchecked exceptions alike.
			view.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}


	private void showErrorKTST() {
		JOptionPane.showMessageDialog(null, "Kostenträger-Stammdatei konnte in Ihre Datenbank nicht eingefügt werden!","Hinweis", JOptionPane.ERROR_MESSAGE);  
	}
}

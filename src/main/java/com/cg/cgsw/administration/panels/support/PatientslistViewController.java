/*
 * Backs an administration screen that shows patient records as a tree and can batch-correct stored
 * card and person data. The constructor loads patients and organizations through the DAL handler.
 * initTree nests each record under the record whose old ID points at it and installs the result as
 * the tree model. Selecting a node fills the detail fields; button and popup commands all arrive
 * in actionPerformed, which rebuilds the tree afterwards. A correction run queries rows with
 * suspect values, rebuilds each patient's values from its latest documentation XML, and writes
 * them back with two parameterized UPDATEs, counting the patients that changed.
 */
package com.cg.cgsw.administration.panels.support;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dal.DalXmlReader;
import com.cg.cgsw.addon.dal.IDalHandler;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoSqlField;
import com.cg.cgsw.administration.common.MainController;
import com.cg.cgsw.administration.launch.CustomDeveloperPasswordDialog;
import com.cg.cgsw.administration.panels.support.documentationList.DocumentationListView;
import com.cg.cgsw.dmp.client.statistic.docuHistory.PatientDocsModel;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationHistory;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;
import com.cg.cgsw.domain.gui.OptionPane;
import com.cg.cgsw.domain.service.PatientService;
import com.cg.cgsw.utilities.date.UseCalendar;
import com.cg.cgsw.utilities.logger.Logger;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class PatientslistViewController extends CommonFunctions implements TreeSelectionListener, ActionListener,
		MouseListener {

	/**
	 * Action command shared by the popup menu item and actionPerformed, so both sides must use
	 * this constant.
	 */
	public final static String POPUP_SHOW_DOCU = "POPUP_SHOW_DOCU";
	private IDalHandler dalHandler;
	/**
	 * Filled once in the constructor; its elements are the tree nodes themselves, so
	 * loadAllPatients rearranges them in place. It keeps this empty initial list if loading fails.
	 */
	private List<DtoPatientAdministrationTooljTreeShow> patientList = new ArrayList<DtoPatientAdministrationTooljTreeShow>();
	/**
	 * Keyed by organization ID as stored on each patient; looked up by getOrgaName.
	 */
	private Map<String, DtoOrganization> organizations;
	private PatientsListView view;
	/**
	 * Reused on every rebuild; with showOnlyJoinedPatients it is cleared first.
	 */
	private DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode("DMP - Patientenliste");
	private TreeModel treeModel = null;
	@SuppressWarnings("unused")
	private PatientDocsModel model;
	private DtoDocumentationHistory history;
	private PatientService patientService = new PatientService();

	/**
	 * If loading throws, the error is logged, patientList stays empty and organizations stays
	 * unset; only a DaoException also shows a dialog.
	 */
	public PatientslistViewController(PatientsListView view) {
		this.dalHandler = MainController.getInstance().getDalHandler();
		this.view = view;

		try {
            this.patientList = this.dalHandler.SystemDal_getPatientsForAdminTool();
            this.organizations = this.dalHandler.SystemDal_getOrganizationsForAdminTool();

		} catch (SQLException ex) {
			Logger.getInstance().error(this, "Sql Syntax Error: ", ex);
		}catch(DaoException exep) {
			OptionPane.showMessageDialog(null,exep.getException() , "Sql Syntax Error",JOptionPane.ERROR_MESSAGE);
			Logger.getInstance().error(this, "Dao/Sql Syntax Error: ", exep);
        }
	}

	public void initPatientListTree() {
		this.initTree(true);
	}

	/**
	 * With the flag set, the root is cleared and gets a chain only when its top node has children.
	 * Without the flag, every chain top is added and the root is not cleared. Adding a node that
	 * already sits under the root only moves it, because DefaultMutableTreeNode.add removes a node
	 * from its old parent, so each chain appears once.
	 */
	private void initTree(boolean showOnlyJoinedPatients) {
		if (showOnlyJoinedPatients) {
			// reset tree via remove all childs without cases
			this.treeRoot.removeAllChildren();
			
			// loop all patients and check if they have childs -> not show childless
			//   items
			for (DtoPatientAdministrationTooljTreeShow patient : this.patientList) {
				// The first call can already re-parent nodes; the second call walks the same links
				// and returns the same top node.
				if (loadAllPatients(patient).getChildCount() != 0) {
					this.treeRoot.add(loadAllPatients(patient));
				}
			}
		}
		else {
			// loop all patients and check if they have childs -> but add all to the root
			//   tree
			for (DtoPatientAdministrationTooljTreeShow patient : this.patientList) {
				this.treeRoot.add(loadAllPatients(patient));
			}
		}
		this.treeModel = new DefaultTreeModel(this.treeRoot);
		this.view.getPatientsListTree().setModel(this.treeModel);

	}

	/**
	 * Climbs from a record to its newest successor. It finds the record whose getPatientIdOld
	 * equals this record's ID, attaches this record as its child, and repeats from there. Example:
	 * if B's old ID is A's ID and C's old ID is B's ID, A goes under B, B goes under C, and C is
	 * returned. A record with no successor is returned unchanged.
	 */
	private DtoPatientAdministrationTooljTreeShow loadAllPatients(DtoPatientAdministrationTooljTreeShow patient) {

		for (DtoPatientAdministrationTooljTreeShow search : this.patientList) {
			if (patient.getPatientId().equals(search.getPatientIdOld())) {

				// add detaches the node from any earlier parent, so repeated calls do not
				// duplicate it.
				search.add(patient);
				return loadAllPatients(search);
			}
		}

		return patient;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {

		try {
			// With nothing selected this yields null, and getPatientId throws
			// NullPointerException. Selecting the root, which is not a patient node, throws
			// ClassCastException. The catch below swallows both.
			DtoPatientAdministrationTooljTreeShow patient = (DtoPatientAdministrationTooljTreeShow) this.view.getPatientsListTree()
					.getLastSelectedPathComponent();
			
			this.view.getTxtPatientId().setText(patient.getPatientId());
			this.view.getTxtPatientIdOld().setText(patient.getPatientIdOld());
			this.view.getTxtAisId().setText(patient.getAisId());
			this.view.getTxtAddonId().setText(patient.getAddonId());
			
			this.view.getTxtSurname().setText(patient.getLastName());
			this.view.getTxtForename().setText(patient.getFirstName());
			this.view.getTxtAccessionDate().setText(patient.getFirstVisit());
			this.view.getTxtDisability().setText(patient.getInvalidity());
			this.view.getTxtInsuranceNumber().setText(patient.getInsuranceNr());
			this.view.getTxtDeleteFlag().setText(patient.getDeleteFlag());
			
			// get orgNumber to show matching practice name
			String orgNumber = patient.getOrgID();
			this.view.getTxtOrgNumber().setText(getOrgaName(orgNumber));
			// Carets go back to 0 so long values show their beginning rather than their end.
			this.view.getTxtOrgNumber().setCaretPosition(0);
			this.view.getTxtPatientIdOld().setCaretPosition(0);
			this.view.getTxtPatientId().setCaretPosition(0);
			
			this.view.getTxtSEX().setText(patient.getSex());
			this.view.getTxtBIRTHDAY().setText(patient.getBIRTHDAY());
			this.view.getTxtID_COUNTRY().setText(patient.getID_COUNTRY());
			this.view.getTxtINSURANCESTATE().setText(patient.getINSURANCESTATE());
			this.view.getTxtID_STATEADDITION().setText(patient.getID_STATEADDITION());
			this.view.getTxtID_IK().setText(patient.getID_IK());
			this.view.getTxtVALIDITYDATE().setText(patient.getVALIDITYDATE());
			this.view.getTxtREADDATE().setText(patient.getREADDATE());


			// Only "m", in either case, selects the true picture; every other value, including
			// empty, selects false.
			if (patient.getSex().equalsIgnoreCase("m")) {
			this.view.setLblPicture(true);
			} else {
			this.view.setLblPicture(false);
			}
		} catch (NullPointerException | ClassCastException e1) {
			// just do nothing if no patient is selected yet
		}

	}

	/**
	 * Returns "" for an unknown organization ID; otherwise "[bsnr] name", for example "[123]
	 * Praxis".
	 */
	private String getOrgaName(String orgNumber) {
		if (!this.organizations.containsKey(orgNumber))
			return "";
		String bsnr = this.organizations.get(orgNumber).getBsnr();
		String practiceName = this.organizations.get(orgNumber).getName();
		return "[" + bsnr + "] " + practiceName;
	}
	
	/**
	 * The commands are compared independently, so only the matching branch runs. For every
	 * command, including unknown ones, the tree is then rebuilt with the current checkbox state so
	 * it reflects saved changes.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("btnSavePatient")) {
			savePatientData();
		}
		if (e.getActionCommand().equals("btnToggleDeleteFlag")) {
			toggleDeleteFlag();
		}
		if (e.getActionCommand().equals(POPUP_SHOW_DOCU)) {
			showDocumentations();
		}
		if (e.getActionCommand().equals("btnKorrekturAll")) {
			this.getKorrekturAll(1);
		}
		if (e.getActionCommand().equals("btnExtraKorrekturAll")) {
			this.getKorrekturAll(2);
		}
		this.initTree(this.view.getChckbxShowOnlyJoinedPatients().isSelected());
	}
	

	/**
	 * @return das aktuelles Year vom einem Datum
	 */
	public static int getYear(String strDate) {
		// An empty string returns 0 without parsing. A yyyy-MM-dd value is first converted with
		// getDateDD_MM_YYYY before UseCalendar.dateFormat parses it. A parse failure is logged and
		// also yields 0, so callers cannot tell a bad date from an empty one.
		Date d = null;
		int year = 0;
		if (strDate.isEmpty())
			return 0;
		try {
			if (UseCalendar.isFormatYYYY_MM_DD(strDate))
				strDate = UseCalendar.getDateDD_MM_YYYY(strDate);
			d = UseCalendar.dateFormat.parse(strDate);
			Calendar date = Calendar.getInstance();
			date.setTime(d);
			year = date.get(Calendar.YEAR);
		} catch (ParseException e) {
			Logger.getInstance().error(PatientslistViewController.class, e.getMessage(), e);
		}
		return year;
	}

	/**
	 * Gives today plus ten days as a formatted string; the extra correction query uses it as the
	 * upper limit for a plausible read date.
	 */
	private String getStringDate10() {
		Date dateNow = UseCalendar.getDateToday();
		Date date10 = UseCalendar.addDay(dateNow, 10);
		return UseCalendar.format(date10);
	}

	/**
	 * Selects patient/card/person rows whose card IK, forced to a number by "+0", is under the
	 * query's threshold and which have insurance state 0, state addition '0' or an empty validity
	 * date. Rows with an empty sex are selected as well. Each row becomes a detached DTO and goes
	 * to setKorrektPatientData. The return value counts only patients where at least one UPDATE
	 * succeeded.
	 */
	private int korrekturAllPatientData() throws DaoException, SQLException {
		DtoPatientAdministrationTooljTreeShow cardPatient = null;
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("Select distinct ");
		sqlQuery.append("pat.id_patient, pat.id_person, pat.id_card, ");
		sqlQuery.append("pat.addonid, per.BIRTHDAY, per.ID_COUNTRY,  per.SEX, car.INSURANCESTATE, car.ID_STATEADDITION, car.VALIDITYDATE, car.READDATE, car.ID_IK ");
		sqlQuery.append("from addon_core.patient as pat ");
		sqlQuery.append("inner join addon_core.card as car on pat.id_card=car.id_card ");
		sqlQuery.append("inner join addon_core.person as per on pat.id_person=per.id_person ");
		sqlQuery.append("where ");
		sqlQuery.append(
		"(car.ID_IK +0 < 9999999 and (car.INSURANCESTATE=0 or car.ID_STATEADDITION='0' or car.VALIDITYDATE='')) ");
		sqlQuery.append("or ");
		sqlQuery.append("per.SEX ='' ");
		sqlQuery.append("order by pat.addonid");
		ResultSet resultSet = DAOHANDLER.getQuery(sqlQuery.toString());
		int size = 0;
		try {
		while (resultSet.next()) {
		cardPatient = new DtoPatientAdministrationTooljTreeShow();		
		cardPatient.setSex(readString(resultSet, "SEX"));
		cardPatient.setAddonId(readString(resultSet, "addonId"));
		cardPatient.setBIRTHDAY(readString(resultSet, "BIRTHDAY"));
		cardPatient.setID_COUNTRY(readString(resultSet, "ID_COUNTRY"));
		cardPatient.setINSURANCESTATE(readString(resultSet, "INSURANCESTATE"));
		cardPatient.setID_STATEADDITION(readString(resultSet, "ID_STATEADDITION"));
		cardPatient.setVALIDITYDATE(readString(resultSet, "VALIDITYDATE"));
		cardPatient.setREADDATE(readString(resultSet, "READDATE"));
		cardPatient.setID_IK(readString(resultSet, "ID_IK"));
		cardPatient.setPatientId(readString(resultSet, "id_patient"));
		cardPatient.setId_card(readString(resultSet, "id_card"));
		cardPatient.setId_person(readString(resultSet, "id_person"));
		if (setKorrektPatientData(cardPatient))
			size++;
		}
		} finally {
			// Runs even when an exception leaves the loop, so the result set is released either
			// way.
			disposeResultSet(resultSet);
		}
		
		System.out.println("Update : " + size + " Patienten" );
		return size;
	}
	
	/**
	 * Same as korrekturAllPatientData, with a wider filter. It also selects a validity date that
	 * is not four characters long, and a read date that is not the placeholder value but lies
	 * before the fixed lower bound or after today plus ten days.
	 */
	private int korrekturExtraAllPatientData() throws DaoException, SQLException {
		DtoPatientAdministrationTooljTreeShow cardPatient = null;
		StringBuilder sqlQuery = new StringBuilder();
		String strDate = getStringDate10();
		sqlQuery.append("Select distinct ");
		sqlQuery.append("pat.id_patient, pat.id_person, pat.id_card, ");
		sqlQuery.append("pat.addonid, per.BIRTHDAY, per.ID_COUNTRY,  per.SEX, car.INSURANCESTATE, car.ID_STATEADDITION, car.VALIDITYDATE, car.READDATE, car.ID_IK ");
		sqlQuery.append("from addon_core.patient as pat ");
		sqlQuery.append("inner join addon_core.card as car on pat.id_card=car.id_card ");
		sqlQuery.append("inner join addon_core.person as per on pat.id_person=per.id_person ");
		sqlQuery.append("where ");
		sqlQuery.append(
				"(car.ID_IK +0 < 9999999 and (car.INSURANCESTATE=0 or car.ID_STATEADDITION='0' or car.VALIDITYDATE='' or length(car.VALIDITYDATE) !=4 ");
		sqlQuery.append(
				"or (car.READDATE != date('1800-01-01') and (car.READDATE < date('2014-01-01') or car.READDATE > date('"
						+ strDate + "')))");
		// Closes the inner OR group and then the IK condition, so the empty-sex test stays outside
		// the IK restriction.
		sqlQuery.append(")) ");
		sqlQuery.append("or ");
		sqlQuery.append("per.SEX ='' ");
		sqlQuery.append("order by pat.addonid");

		ResultSet resultSet = DAOHANDLER.getQuery(sqlQuery.toString());
		int size = 0;
		try {
		while (resultSet.next()) {
		cardPatient = new DtoPatientAdministrationTooljTreeShow();		
		cardPatient.setSex(readString(resultSet, "SEX"));
		cardPatient.setAddonId(readString(resultSet, "addonId"));
		cardPatient.setBIRTHDAY(readString(resultSet, "BIRTHDAY"));
		cardPatient.setID_COUNTRY(readString(resultSet, "ID_COUNTRY"));
		cardPatient.setINSURANCESTATE(readString(resultSet, "INSURANCESTATE"));
		cardPatient.setID_STATEADDITION(readString(resultSet, "ID_STATEADDITION"));
		cardPatient.setVALIDITYDATE(readString(resultSet, "VALIDITYDATE"));
		cardPatient.setREADDATE(readString(resultSet, "READDATE"));
		cardPatient.setID_IK(readString(resultSet, "ID_IK"));
		cardPatient.setPatientId(readString(resultSet, "id_patient"));
		cardPatient.setId_card(readString(resultSet, "id_card"));
		cardPatient.setId_person(readString(resultSet, "id_person"));
		if (setKorrektPatientData(cardPatient))
			size++;
		}
		} finally {
			disposeResultSet(resultSet);
		}
		System.out.println("Update : " + size + " Patienten" );
		return size;
	}

	/**
	 * Loads the stored XML file for one documentation ID through DalXmlReader and parses it into a
	 * DTO. IO or SQL errors are logged and give null, which getKorrektPatientData treats as no XML
	 * data.
	 */
	private DtoPatientAdministrationTooljTreeShow getPatientDataFromXMLBlob (String docuId ) {
		DalXmlReader dalXmlReader = new DalXmlReader();
		DtoPatientAdministrationTooljTreeShow patientData = null;
		try {
			File xmlKbvFile = dalXmlReader.readXmlKbvFile(docuId);
			System.out.println("WRITE: " + xmlKbvFile.getAbsolutePath());
			patientData = dalXmlReader.readXML_DtoPatientAdministration(xmlKbvFile);
		} catch (IOException | SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		} 
		return patientData;
	}

	/**
	 * Picks the patient's highest documentid within the fixed dispatch window and returns that
	 * row's ID_DOCUMENTATION. It returns "" when no row matches or a query fails.
	 */
	private String getDocuId(String patientId) {
		StringBuilder sqlQuery = new StringBuilder();
		String docuId = "";
		ResultSet resultSet = null;
		sqlQuery.append("select ID_DOCUMENTATION from addon_core.DOCUMENTATION_SHORT ");
		sqlQuery.append("where documentid = ");
		sqlQuery.append(" (");
		sqlQuery.append("select max(documentid) from addon_core.DOCUMENTATION_SHORT ");
		// Doubling single quotes keeps the patient ID inside its SQL string literal.
		sqlQuery.append("where id_patient='" + String.valueOf(patientId).replace("'", "''") + "' ");
		sqlQuery.append("and DISPATCHED between ");
		sqlQuery.append("date('01.01.2014') and date('01.10.2014') ");
		sqlQuery.append(")");
		try {
			resultSet = DAOHANDLER.getQuery(sqlQuery.toString());
			if (resultSet.next()) {
				docuId = readString(resultSet, "ID_DOCUMENTATION");
			}
		} catch (DaoException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			return docuId;
		} catch (SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			return docuId;
		} finally {
			disposeResultSet(resultSet);
		}
		return docuId;
	}
	
	/**
	 * Same lookup as getDocuId, but it filters on CREATED within its own fixed window and returns
	 * CREATED, or "" if nothing is found.
	 */
	private String getDataFromDocuShort(String patientId) {
		StringBuilder sqlQuery = new StringBuilder();
		String created = "";
		ResultSet resultSet = null;
		sqlQuery.append("select CREATED from addon_core.DOCUMENTATION_SHORT ");
		sqlQuery.append("where documentid = ");
		sqlQuery.append(" (");
		sqlQuery.append("select max(documentid) from addon_core.DOCUMENTATION_SHORT ");
		sqlQuery.append("where id_patient='" + String.valueOf(patientId).replace("'", "''") + "' ");
		sqlQuery.append("and CREATED between ");
		sqlQuery.append("date('01.01.2014') and date('30.09.2014') ");
		sqlQuery.append(")");
		try {
			resultSet = DAOHANDLER.getQuery(sqlQuery.toString());
			if (resultSet.next()) {
				created = readString(resultSet, "CREATED");
			}
		} catch (DaoException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			return created;
		} catch (SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			return created;
		} finally {
			disposeResultSet(resultSet);
		}
		return created;
	}

	/**
	 * Returns null only when no documentation ID exists; setKorrektPatientData reports that as a
	 * missing XML. If the XML cannot be read, the unchanged patient is returned, so its current
	 * values are still written back. Otherwise each field follows its own rule below and the
	 * passed object itself is changed.
	 */
	private DtoPatientAdministrationTooljTreeShow getKorrektPatientData(DtoPatientAdministrationTooljTreeShow patientAktuel) {
		
		
		String docuId = "";
		Date dateToday = UseCalendar.getDateToday();
		// The end of the current quarter supplies the fallback validity date and the reference
		// year for the read-date check.
		String qe = UseCalendar.getEndOfQuarterPlusXDays(dateToday, 0);

		DtoPatientAdministrationTooljTreeShow patientFromXML = null;
		docuId = getDocuId(patientAktuel.getPatientId());
		if (docuId.isEmpty())
				return null;
		
		patientFromXML = getPatientDataFromXMLBlob(docuId);

		if (patientFromXML != null) {
		
		// ID_KOUNTRY
			patientAktuel.setID_COUNTRY("D");
						
		// BIRTHDAY
		if (testOfDateString(patientFromXML.getBIRTHDAY()))
			patientAktuel.setBIRTHDAY(patientFromXML.getBIRTHDAY());
			
		// INSURANCESTATE
		if (((patientFromXML.getINSURANCESTATE().length() == 4) & (patientAktuel.getINSURANCESTATE().length() < 4)))
			patientAktuel.setINSURANCESTATE(patientFromXML.getINSURANCESTATE());
		
		//ID_STATEADDITION
		if (((!patientFromXML.getID_STATEADDITION().equals("0")) & 
				(patientAktuel.getID_STATEADDITION().equals("0") || patientAktuel.getID_STATEADDITION().isEmpty())))
			patientAktuel.setID_STATEADDITION(patientFromXML.getID_STATEADDITION());
			

		// VALIDITYDATE -> Jahr nach 2013 und Monat Qartal Ende auch nach 2013
		if (patientAktuel.getVALIDITYDATE().length() == 4) {
		// nix
		} else {
		// Taken from the XML only for a yyyy-MM-dd value with a year past the cutoff and a month
		// above 9. Characters 5 to 6 are the month and 2 to 3 the last two year digits, giving a
		// four-character MMYY value.
		if (UseCalendar.isFormatYYYY_MM_DD(patientFromXML.getVALIDITYDATE()) && ((Integer.parseInt(patientFromXML.getVALIDITYDATE().substring(0, 4)) > 2013) & 
			(Integer.parseInt(patientFromXML.getVALIDITYDATE().substring(5, 7)) > 9))) {
			String validDate = patientFromXML.getVALIDITYDATE().substring(5, 7) + patientFromXML.getVALIDITYDATE().substring(2, 4);
		patientAktuel.setVALIDITYDATE(validDate);
		} else {
			// Fallback uses the quarter end: a single-digit month such as 3 is padded to "03", and
			// the last two digits of the four-digit year follow.
			String mm = "" + UseCalendar.getMonth(qe);
			if (mm.length() == 1) {
				mm = "0" + mm;
			}
			String jj = "" + getYear(qe);
		patientAktuel.setVALIDITYDATE(mm + jj.substring(2, 4));
		}
		}
		
		
		// READDATE -> nicht leer und nicht 1800-01-01
		if (patientAktuel.getREADDATE().isEmpty()) {
			// An empty read date takes the CREATED value of the latest documentation in the
			// window. That value can itself be "" if none exists.
			String createData = getDataFromDocuShort(patientAktuel.getPatientId());
			patientAktuel.setREADDATE(createData);

		} else if (getYear(patientAktuel.getREADDATE()) != getYear(qe)) {
						// A read date from another year than the quarter end is replaced, unless
						// it is the placeholder value, which stays as it is.
						if (!patientAktuel.getREADDATE().equals("1800-01-01")) {
							String createData = getDataFromDocuShort(patientAktuel.getPatientId());
							patientAktuel.setREADDATE(createData);
						}
		}
		
		
		
		
		// SEX sorgen dass m oder w wobei wenn F dann W oder aus die XML M || W
		if ((!patientAktuel.getSex().toUpperCase().equals("M")) &&
			(!patientAktuel.getSex().toUpperCase().equals("W")))
				if (patientFromXML.getSex().toUpperCase().equals("F"))
					patientAktuel.setSex("W");
				else
			patientAktuel.setSex(patientFromXML.getSex());

		
		}
		// The same object passed in is returned, now holding the corrected values.
		return patientAktuel;
	}

	/**
	 * Runs the card and person updates independently, so one failing does not skip the other. It
	 * returns true if either one succeeded.
	 */
	private boolean setKorrektPatientData(DtoPatientAdministrationTooljTreeShow patientAktuel) {
		boolean isChanged = false;
		DtoPatientAdministrationTooljTreeShow korrektPatient = getKorrektPatientData(patientAktuel);
		if (korrektPatient == null) {
			System.out.println("Die XML von dem Patient " + patientAktuel.getAddonId() + " wurde nicht gefunden");
			return false;
		}
		if (this.updateCard(korrektPatient)) {
			System.out.println("Update Card OK: " + korrektPatient.getId_card()) ;
			isChanged = true;
		} else {
			System.out.println("Update Card NO: " + korrektPatient.getId_card());
		}
		if (this.updatePerson(korrektPatient)) {
			System.out.println("Update Person OK: " + korrektPatient.getId_person());
			isChanged = true;	
		} else {
			System.out.println("Update Person NO: " + korrektPatient.getId_person());
		}
		return isChanged;
	}

	/**
	 * The parameters are added in the order of the placeholders: state, addition, validity, read
	 * date, then the card ID for the WHERE. INSURANCESTATE is parsed to int for the integer
	 * column. isOk decides success from the affected row count.
	 */
	public boolean updateCard(DtoPatientAdministrationTooljTreeShow patientData) {
		boolean isOk = false;
		int affectedRows = 0;
		ArrayList<DaoSqlField> sqlFieldArray = null;
		try {
			sqlFieldArray = new ArrayList<DaoSqlField>();
			sqlFieldArray.add(new DaoSqlField(DaoSqlField.ESqlType.daoInteger, Integer.parseInt(patientData.getINSURANCESTATE())));
			sqlFieldArray.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, patientData.getID_STATEADDITION()));
			sqlFieldArray.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, patientData.getVALIDITYDATE()));
			sqlFieldArray.add(new DaoSqlField(DaoSqlField.ESqlType.daoDate, generateDateSql(patientData.getREADDATE())));
			sqlFieldArray.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, patientData.getId_card()));

			affectedRows = DAOHANDLER
					.updateQuery("UPDATE ADDON_CORE.CARD AS CAR SET car.INSURANCESTATE = ?, car.ID_STATEADDITION = ?, car.VALIDITYDATE = ?, car.READDATE = ? WHERE CAR.ID_CARD = ?",
							sqlFieldArray);
			isOk = isOk(affectedRows);

		} catch (DaoException daoException) {
			Logger.getInstance().error(this, daoException.getMessage(), daoException);
			isOk = false;
		}
		return isOk;
	}

	/**
	 * Binds birthday, sex and country in placeholder order, then the person ID for the WHERE
	 * clause; success is again judged by isOk on the affected row count.
	 */
	public boolean updatePerson(DtoPatientAdministrationTooljTreeShow patientData) {
		boolean isOk = false;
		int affectedRows = 0;
		ArrayList<DaoSqlField> sqlFieldArray = null;
		try {
			sqlFieldArray = new ArrayList<DaoSqlField>();
			sqlFieldArray.add(new DaoSqlField(DaoSqlField.ESqlType.daoDate, generateDateSql(patientData.getBIRTHDAY())));
			sqlFieldArray.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, patientData.getSex()));
			sqlFieldArray.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, patientData.getID_COUNTRY()));
			sqlFieldArray.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, patientData.getId_person()));

			affectedRows = DAOHANDLER
					.updateQuery("UPDATE ADDON_CORE.PERSON AS PER SET PER.BIRTHDAY = ?, PER.SEX = ?, PER.ID_COUNTRY = ? WHERE PER.ID_PERSON = ?",
							sqlFieldArray);
			isOk = isOk(affectedRows);

		} catch (DaoException daoException) {
			Logger.getInstance().error(this, daoException.getMessage(), daoException);
			isOk = false;
		}
		return isOk;
	}


	/**
	 * opt 1 runs the basic correction; any other value runs the extended one.
	 */
	private void getKorrekturAll(int opt) {
		int size = 0;
		int choice = OptionPane.showOptionDialog(null,
				"Wurde die Datenbank gesichert?",
				"Information", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, null, null);
		// Confirming with OK passes because JOptionPane.OK_OPTION and YES_OPTION are both 0;
		// cancel or closing the dialog stops here.
		if (choice != JOptionPane.YES_OPTION)
			return;

		try {
			if (opt == 1)
				size = korrekturAllPatientData();
			else
				size = korrekturExtraAllPatientData();
		} catch (DaoException | SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			// The UPDATEs run one by one, so the message warns that some records may already be
			// changed when the run stops.
			JOptionPane.showMessageDialog(null, "Die Korrektur wurde wegen eines Datenbankfehlers abgebrochen,\nein Teil der Datensätze kann schon geändert sein.", "Hinweis", JOptionPane.ERROR_MESSAGE);
			return;
		}
		System.out.println("Es wurden " + size + " Datensätze geändert.");
		JOptionPane.showMessageDialog(null,"Es wurden " + size + " Datensätze geändert." , "Hinweis",JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Acts only when the selection is a patient node; the documentation dialog is parented to the
	 * view's outermost container.
	 */
	private void showDocumentations() {
		JTree patientsListTree = this.view.getPatientsListTree();
		Object selectedItem = patientsListTree.getLastSelectedPathComponent();
		if(selectedItem instanceof DtoPatientAdministrationTooljTreeShow) {
			DtoPatientAdministrationTooljTreeShow selectedPatient = (DtoPatientAdministrationTooljTreeShow)selectedItem;
			DocumentationListView documentationListView = new DocumentationListView();
			Component parent = this.getRootParent(this.view);
			documentationListView.showDialog(selectedPatient,parent);
		}
	}
	
	/**
	 * Follows getParent recursively until it reaches a component with no parent, and returns that
	 * component.
	 */
	private Component getRootParent(Component component) {
		Container parent = component.getParent();
		if(parent != null) {
			return this.getRootParent(parent);
		} 
		return component;
	}
	
	/**
	 * Finds the patient by the ID shown in the text field and switches the flag between "0" and
	 * "1". Any other value is sent unchanged. The database row is addressed by the verification
	 * ID. The cached DTO and the field change only after a successful update.
	 */
	private void toggleDeleteFlag() {
		String patGuid = this.view.getTxtPatientId().getText();
		DtoPatientAdministrationTooljTreeShow patientFromList = getPatientById(patGuid);
		String verificationId = patientFromList.getVerificationId();
		String flag = patientFromList.getDeleteFlag();
		
		if (flag.equals("0")) {
			flag = "1";
		} else if (flag.equals("1")) {
			flag = "0";
		}
		try {
			boolean hasUpdated = this.dalHandler.SystemDal_updateDeleteFlagForAPatientFromAdminTool(verificationId, flag);
			if (hasUpdated) {
				Logger.getInstance().info(this, "Changed delete status from Patient " + patGuid + " to: " + flag);
				patientFromList.setDeleteFlag(flag);
				this.view.getTxtDeleteFlag().setText(flag);
			}

		} catch (SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}catch(DaoException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
	}

	/**
	 * Stores the AIS ID typed in the field for the patient ID shown. The cached DTO takes the new
	 * value only when the handler reports success, so a failed save leaves the tree showing the
	 * old ID.
	 */
	public void savePatientData() {
		String patGuid = this.view.getTxtPatientId().getText();
		String aisID = this.view.getTxtAisId().getText();
		
		DtoPatientAdministrationTooljTreeShow patientFromList = getPatientById(patGuid);
		
		try {
			boolean hasUpdated = this.dalHandler.SystemDal_updatePatientFromAdminTool(patGuid,aisID);
			if (hasUpdated) {
				patientFromList.setAisId(aisID);
			}

		} catch (SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}catch(DaoException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
	}

	/**
	 * Linear scan over the loaded list that keeps the last match; it returns null when no patient
	 * has this ID.
	 */
	private DtoPatientAdministrationTooljTreeShow getPatientById(String patGuid) {
		DtoPatientAdministrationTooljTreeShow patientFromList = null;
		for (DtoPatientAdministrationTooljTreeShow patient :this.patientList ) {
			if (patient.getPatientId().equals(patGuid)) {
				patientFromList = patient;
			}
		}
		return patientFromList;
	}
	

	public void protectToggleButton() {
		CustomDeveloperPasswordDialog devPasswordDialog = new CustomDeveloperPasswordDialog();
		
		if (devPasswordDialog.getResult())
		{
			
		}
	   
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	/**
	 * The popup is checked on both press and release because isPopupTrigger is true on different
	 * events depending on the platform.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		this.maybeShowPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		this.maybeShowPopup(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			this.createPopup().show(e.getComponent(), e.getX(), e.getY());
		}
	}  
	
	/**
	 * A new menu is built for each popup. Its item sends POPUP_SHOW_DOCU back to actionPerformed,
	 * which opens the documentation list and then rebuilds the tree.
	 */
	private JPopupMenu createPopup() {
		JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Zeige Dokumentationen");
		menuItem.setActionCommand(PatientslistViewController.POPUP_SHOW_DOCU);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		return popup;
	}

}

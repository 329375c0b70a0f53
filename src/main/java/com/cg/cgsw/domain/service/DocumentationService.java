/*
 * Lists the documentations not dispatched yet, writes a small XML file with the patient and card
 * data of one documentation, and stores an XML file as a documentation's attachment. Both the XML
 * methods find the documentation by the pair of document id and module number in
 * DOCUMENTATION_SHORT. All database access goes through the DAOHANDLER and disposeResultSet
 * inherited from CommonFunctions. Errors are logged and end in an empty array or false, never in
 * an exception.
 */
package com.cg.cgsw.domain.service;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoSqlField;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationList;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.domain.service.api.IDocumentationService;
import com.cg.cgsw.utilities.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Services on the documentations: the list of those not sent yet, and their KBV XML.
 */
public class DocumentationService extends CommonFunctions implements IDocumentationService {

	/**
	 * @return the documentations that were not dispatched yet
	 */
	@Override
	public DtoDocumentationList[] getListOfNotSendDocumentations() {
		// On a DAO or SQL error the rows read before it are kept and returned; with no rows the
		// result is an empty array.
		List<DtoDocumentationList> documentations = new ArrayList<DtoDocumentationList>();
		try {
			// A NULL in DISPATCHED marks a documentation as not sent; the rows come in ascending
			// DOCUMENTID order.
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT DOCUMENTID, ID_DMPMODUL FROM ADDON_CORE.DOCUMENTATION_SHORT"
					+ " WHERE DISPATCHED IS NULL ORDER BY DOCUMENTID");
			while (resultSet.next()) {
				documentations.add(new DtoDocumentationList(resultSet.getInt("DOCUMENTID"), resultSet.getInt("ID_DMPMODUL")));
			}
			disposeResultSet(resultSet);
		} catch (DaoException | SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		return documentations.toArray(new DtoDocumentationList[documentations.size()]);
	}

	/**
	 * Writes the KBV XML of the documentation with the data of its patient.
	 *
	 * @return true if the documentation was found and the file written
	 */
	@Override
	public boolean generateKbvXml(String path, EDmpModule module, int documentNumber) {
		try {
			// The INNER JOINs need both patient and person to exist, or no row comes back; the
			// LEFT JOIN still gives a row for a patient without a card, with the card columns
			// null.
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT PER.BIRTHDAY, PER.SEX, CAR.INSURANCESTATE, CAR.ID_STATEADDITION, CAR.VALIDITYDATE"
					+ " FROM ADDON_CORE.DOCUMENTATION_SHORT AS DOC"
					+ " INNER JOIN ADDON_CORE.PATIENT AS PAT ON DOC.ID_PATIENT = PAT.ID_PATIENT"
					+ " INNER JOIN ADDON_CORE.PERSON AS PER ON PAT.ID_PERSON = PER.ID_PERSON"
					+ " LEFT JOIN ADDON_CORE.CARD AS CAR ON PAT.ID_CARD = CAR.ID_CARD"
					+ " WHERE DOC.DOCUMENTID = " + documentNumber + " AND DOC.ID_DMPMODUL = " + module.getModulNr());
			// A missing documentation writes no file.
			if (!resultSet.next()) {
				disposeResultSet(resultSet);
				return false;
			}
			// A null birthday gives an empty element; otherwise the java.sql.Date text is
			// "yyyy-MM-dd".
			Date birthday = resultSet.getDate("BIRTHDAY");
			// The module attribute is the enum name, e.g. DM2, not its number.
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<dmp_documentation documentId=\"" + documentNumber + "\" module=\"" + module + "\"><patient>"
					+ element("BIRTHDAY", birthday == null ? "" : birthday.toString())
					+ element("Sex", readString(resultSet, "SEX"))
					+ element("INSURANCESTATE", readString(resultSet, "INSURANCESTATE"))
					+ element("ID_STATEADDITION", readString(resultSet, "ID_STATEADDITION"))
					+ element("VALIDITYDATE", validityDate(readString(resultSet, "VALIDITYDATE")))
					+ "</patient></dmp_documentation>";
			disposeResultSet(resultSet);
			// Creates the file or overwrites an existing one at the path.
			Files.writeString(new File(path).toPath(), xml, StandardCharsets.UTF_8);
			return true;
		} catch (DaoException | SQLException | IOException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Escaping keeps data from breaking the XML, e.g. "A&B" becomes "A&amp;B".
	 */
	private static String element(String name, String value) {
		return "<" + name + ">" + StringEscapeUtils.escapeXml(value) + "</" + name + ">";
	}

	/**
	 * @return the last day of the month of a card's validity "MMyy" as "yyyy-MM-dd", "" if it is none
	 */
	private static String validityDate(String mmyy) {
		// Only exactly four digits pass; "1/26" or "" gives "".
		if (!mmyy.matches("\\d{4}")) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		// Clearing all fields leaves the time of day at midnight, so only the date set below
		// counts.
		calendar.clear();
		// E.g. "0226" gives year 2026 and month index 1 (February), day 1.
		calendar.set(2000 + Integer.parseInt(mmyy.substring(2)), Integer.parseInt(mmyy.substring(0, 2)) - 1, 1);
		// Must follow the month and year, since the maximum depends on them: "0226" ends on the
		// 28th and becomes "2026-02-28", while "0224" ends on the 29th.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new Date(calendar.getTimeInMillis()).toString();
	}

	/**
	 * Stores the XML file as the attachment of the documentation, in place of the one it had.
	 *
	 * @return true if it was stored
	 */
	@Override
	public boolean saveXmlExportFile(int documentNumber, EDmpModule module, File xmlFile) {
		try {
			// The file is read first, so a read failure deletes nothing.
			String xml = Files.readString(xmlFile.toPath(), StandardCharsets.UTF_8);
			String idDocumentation = "SELECT ID_DOCUMENTATION FROM ADDON_CORE.DOCUMENTATION_SHORT WHERE DOCUMENTID = " + documentNumber
					+ " AND ID_DMPMODUL = " + module.getModulNr();
			// Removes every attachment the documentation has before the new one is inserted.
			DAOHANDLER.updateQuery("DELETE FROM ADDON_CORE.DOCUMENTATION_ATTACHMENTS WHERE ID_DOCUMENTATION IN (" + idDocumentation + ")");
			ArrayList<DaoSqlField> fields = new ArrayList<DaoSqlField>();
			// The stored name is built from the number, e.g. DMP_42.xml, not taken from xmlFile.
			fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, "DMP_" + documentNumber + ".xml"));
			fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, xml));
			// INSERT ... SELECT adds one row per matching documentation, none if nothing matches.
			// The CASTs give the two parameter markers a type, as they stand in the select list.
			// Only the insert's result decides the return value.
			return isOk(DAOHANDLER.updateQuery("INSERT INTO ADDON_CORE.DOCUMENTATION_ATTACHMENTS (ID_DOCUMENTATION, FILENAME, ATTACHMENT)"
					+ " SELECT ID_DOCUMENTATION, CAST(? AS VARCHAR(128)), CAST(? AS CLOB) FROM ADDON_CORE.DOCUMENTATION_SHORT WHERE DOCUMENTID = " + documentNumber
					+ " AND ID_DMPMODUL = " + module.getModulNr(), fields));
		} catch (DaoException | IOException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			return false;
		}
	}
}

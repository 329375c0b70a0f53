package com.cg.cgsw.addon.dal;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads the KBV XML that is stored with a documentation.
 */
public class DalXmlReader extends CommonFunctions {

	/**
	 * Writes the stored XML of the documentation into a temporary file.
	 *
	 * @param docuId ID_DOCUMENTATION
	 * @return the file
	 * @throws IOException if the documentation has no XML or the file cannot be written
	 * @throws SQLException if the database cannot be read
	 */
	public File readXmlKbvFile(String docuId) throws IOException, SQLException {
		try {
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT ATTACHMENT FROM ADDON_CORE.DOCUMENTATION_ATTACHMENTS WHERE ID_DOCUMENTATION = '"
					+ docuId.replace("'", "''") + "'");
			try {
				// Only the first attachment of the documentation is written.
				if (!resultSet.next()) {
					throw new IOException("No XML stored for documentation " + docuId);
				}
				File file = File.createTempFile("DMP_KBV", ".xml");
				// The file is removed when the JVM exits, so callers may read it until then.
				file.deleteOnExit();
				// Written as UTF-8, the same charset saveXmlExportFile reads the stored file with.
				Files.writeString(file.toPath(), readString(resultSet, "ATTACHMENT"), StandardCharsets.UTF_8);
				return file;
			} finally {
				disposeResultSet(resultSet);
			}
		} catch (DaoException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	/**
	 * Reads the patient data of a KBV XML: BIRTHDAY, Sex, INSURANCESTATE, ID_STATEADDITION and VALIDITYDATE ("yyyy-MM-dd").
	 *
	 * @throws IOException if the file is no such XML
	 */
	public DtoPatientAdministrationTooljTreeShow readXML_DtoPatientAdministration(File xmlFile) throws IOException {
		// Only the first patient element is read.
		List<Element> patients = DalKbv.readElements(xmlFile, "patient");
		if (patients.isEmpty()) {
			throw new IOException("No patient in " + xmlFile.getPath());
		}
		Element patient = patients.get(0);
		DtoPatientAdministrationTooljTreeShow patientData = new DtoPatientAdministrationTooljTreeShow();
		// The element names, case included ("Sex"), must match those that generateKbvXml writes.
		patientData.setBIRTHDAY(text(patient, "BIRTHDAY"));
		patientData.setSex(text(patient, "Sex"));
		patientData.setINSURANCESTATE(text(patient, "INSURANCESTATE"));
		patientData.setID_STATEADDITION(text(patient, "ID_STATEADDITION"));
		patientData.setVALIDITYDATE(text(patient, "VALIDITYDATE"));
		return patientData;
	}

	private static String text(Element parent, String name) {
		// A missing element gives "". Otherwise the first match at any depth is returned, trimmed.
		return parent.getElementsByTagName(name).getLength() == 0 ? "" : parent.getElementsByTagName(name).item(0).getTextContent().trim();
	}
}

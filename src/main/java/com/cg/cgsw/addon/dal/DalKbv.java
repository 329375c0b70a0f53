package com.cg.cgsw.addon.dal;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoSqlField;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the KBV master files into the database.
 */
public class DalKbv extends CommonFunctions {

	/** the cost-unit file of the current quarter, beside the DMP-ASSIST directory */
	public static final String COST_UNIT_FILE = "kts_1.05_kbv_tf+2026q3_1.xml";

	/**
	 * Reads the cost units of the file that lies beside the DMP-ASSIST directory: a cost unit that is already there keeps
	 * its ID_IK and takes the file's name, a new one gets the next free ID_IK.
	 *
	 * @param fileName name of the cost-unit file
	 * @return true if the cost units were imported, false if the database refused them
	 * @throws IOException if the file is missing or unreadable
	 */
	public boolean KbvDal_importCostUnit(String fileName) throws IOException {
		// The file is looked up in the parent of the DMP-ASSIST directory, not inside it.
		File file = new File(new File(EPathManager.PATH_DMP_ASSIST_DIRECTORY.getPath()).getParentFile(), fileName);
		List<Element> costUnits = readElements(file, "kostentraeger");
		try {
			// MAX over an empty table is NULL, which getInt reads as 0, so the first new cost unit
			// gets ID_IK 1.
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT MAX(ID_IK) FROM ADDON_CORE.COSTUNIT");
			int idIk;
			try {
				idIk = resultSet.next() ? resultSet.getInt(1) : 0;
			} finally {
				disposeResultSet(resultSet);
			}
			for (Element costUnit : costUnits) {
				ArrayList<DaoSqlField> fields = new ArrayList<DaoSqlField>();
				fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, costUnit.getAttribute("name")));
				fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, costUnit.getAttribute("ik")));
				// Update first. Only if no row has this IK is a new row inserted, so an existing
				// cost unit keeps its ID_IK.
				if (!isOk(DAOHANDLER.updateQuery("UPDATE ADDON_CORE.COSTUNIT SET NAME = ? WHERE IK = ?", fields))) {
					// Prepending the ID turns the fields into [ID_IK, NAME, IK], the order of the
					// INSERT. With a maximum of 57 the new units get 58, 59 and so on.
					fields.add(0, new DaoSqlField(DaoSqlField.ESqlType.daoInteger, ++idIk));
					DAOHANDLER.updateQuery("INSERT INTO ADDON_CORE.COSTUNIT (ID_IK, NAME, IK) VALUES (?, ?, ?)", fields);
				}
			}
			// The count is of elements read from the file, updated and inserted ones alike.
			Logger.getInstance().info(this, costUnits.size() + " Kostenträger eingelesen aus " + file.getPath());
			return true;
		} catch (DaoException | SQLException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * @return the elements of the given name in the XML file
	 * @throws IOException if the file is missing or no XML
	 */
	public static List<Element> readElements(File file, String elementName) throws IOException {
		try {
			// getElementsByTagName finds the elements at any depth, in document order. A missing
			// attribute reads as an empty string.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName(elementName);
			List<Element> elements = new ArrayList<Element>();
			for (int i = 0; i < nodes.getLength(); i++) {
				elements.add((Element) nodes.item(i));
			}
			return elements;
		} catch (ParserConfigurationException | SAXException e) {
			// Parser errors are wrapped so callers only have to handle IOException.
			throw new IOException(file.getPath() + ": " + e.getMessage(), e);
		}
	}
}

/*
 * Reads and writes the ADDON_CORE tables through the DAOHANDLER inherited from CommonFunctions.
 * Named settings live as NAME/VALUE rows in SETTINGS, and every setting write goes through
 * writeSetting, which tries an update and falls back to an insert. getCertificatData, getMac and
 * findDuplicateUsers log failures and return what they gathered or a default. The setting and
 * import methods hand their errors to the caller instead. findDuplicateUsers builds the array that
 * deactivateDuplicateUsers expects, and each entry of it names the verification to keep.
 */
package com.cg.cgsw.domain.service;

import com.cg.cgsw.addon.dal.CommonFunctions;
import com.cg.cgsw.addon.dal.DalKbv;
import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.addon.dao.DaoSqlField;
import com.cg.cgsw.dmp.objectcollection.dto.DtoKbvModulVersion;
import com.cg.cgsw.dmp.objectcollection.dto.DtoUserDuplicate;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.domain.service.api.ISoftwareService;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Services on the installed software and its settings, kept in the ADDON_CORE schema.
 */
public class SoftwareService extends CommonFunctions implements ISoftwareService {

	/** the SDDA file (data acceptance points), beside the DMP-ASSIST directory */
	public static final String SDDA_FILE = "sdda.xml";
	/**
	 * Values of SETTINGS.NAME that pick out the rows for the BDT encoding and the dispatch lock.
	 */
	private static final String SETTING_BDT_ENCODING = "BDT_ENCODING";
	private static final String SETTING_DISPATCH_LOCK = "DISPATCH_LOCK";

	/**
	 * @return the KBV check numbers, one entry a module in the order of the module numbers
	 */
	@Override
	public DtoKbvModulVersion getCertificatData() {
		// One slot per module, indexed by ordinal. Each slot starts with an empty check number so
		// that modules without a row still get an entry.
		DtoKbvModulVersion[] versions = new DtoKbvModulVersion[EDmpModule.values().length];
		for (EDmpModule module : EDmpModule.values()) {
			versions[module.ordinal()] = new DtoKbvModulVersion("");
		}
		try {
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT ID_DMPMODUL, KBVCHECKNUMBER FROM ADDON_CORE.KBVMODULVERSION");
			while (resultSet.next()) {
				// Module numbers that map to no module are skipped. If a module has several rows,
				// the last one read overwrites the earlier ones.
				EDmpModule module = EDmpModule.getEnumBasedOnModulNr(resultSet.getInt("ID_DMPMODUL"));
				if (module != null) {
					versions[module.ordinal()] = new DtoKbvModulVersion(readString(resultSet, "KBVCHECKNUMBER"));
				}
			}
			disposeResultSet(resultSet);
		} catch (DaoException | SQLException e) {
			// On failure the slots filled so far are returned, and the rest keep their empty check
			// number.
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		return new DtoKbvModulVersion(versions);
	}

	/**
	 * Clears the workstation that holds the dispatch lock.
	 */
	@Override
	public boolean setDispatchUnlock() {
		try {
			// A null value clears the lock. If no lock row exists yet, writeSetting inserts one
			// with a null value.
			writeSetting(SETTING_DISPATCH_LOCK, null);
			return true;
		} catch (DaoException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Stores the encoding under BDT_ENCODING and creates the row if it is missing. Unlike
	 * setDispatchUnlock, a DaoException reaches the caller.
	 */
	@Override
	public void setCharacterEncoding(String encoding) throws DaoException {
		writeSetting(SETTING_BDT_ENCODING, encoding);
	}

	/**
	 * @return the BDT encoding, "" if none is kept
	 */
	@Override
	public String readCharacterEncoding() throws DaoException {
		// Only the first matching row is read. An SQLException is wrapped as an SQL_ERROR
		// DaoException, while a DaoException from getQuery passes through unchanged.
		try {
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT VALUE FROM ADDON_CORE.SETTINGS WHERE NAME = '" + SETTING_BDT_ENCODING + "'");
			String encoding = resultSet.next() ? readString(resultSet, "VALUE") : "";
			disposeResultSet(resultSet);
			return encoding;
		} catch (SQLException e) {
			throw new DaoException(DaoException.EDaoError.SQL_ERROR, e);
		}
	}

	/**
	 * Updates first and inserts only when isOk rejects the update result. Both statements take the
	 * value before the name, so one field list serves both, and changing the column order in one
	 * statement needs the same change in the other.
	 */
	private void writeSetting(String name, String value) throws DaoException {
		ArrayList<DaoSqlField> fields = new ArrayList<DaoSqlField>();
		fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, value));
		fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, name));
		if (!isOk(DAOHANDLER.updateQuery("UPDATE ADDON_CORE.SETTINGS SET VALUE = ? WHERE NAME = ?", fields))) {
			DAOHANDLER.updateQuery("INSERT INTO ADDON_CORE.SETTINGS (VALUE, NAME) VALUES (?, ?)", fields);
		}
	}

	/**
	 * Replaces the data acceptance points with those of the SDDA file.
	 *
	 * @throws IOException if the file is missing or unreadable
	 */
	@Override
	public void importSdda() throws IOException {
		// The file sits in the parent of the working directory, e.g. a working directory
		// /opt/dmp/bin gives /opt/dmp/sdda.xml. The file is read before the DELETE runs, so a
		// failed read leaves the existing rows in place.
		File file = new File(new File(EPathManager.PATH_DMP_ASSIST_DIRECTORY.getPath()).getParentFile(), SDDA_FILE);
		List<Element> points = DalKbv.readElements(file, "datenannahmestelle");
		try {
			DAOHANDLER.updateQuery("DELETE FROM ADDON_CORE.DATAACCEPTANCE");
			for (Element point : points) {
				String ik = point.getAttribute("ik");
				ArrayList<DaoSqlField> fields = new ArrayList<DaoSqlField>();
				// The ID is a name-based UUID of the IK's UTF-8 bytes. An IK therefore keeps the
				// same ID on every import, and IKs that repeat in the file produce the same ID.
				fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString,
						UUID.nameUUIDFromBytes(ik.getBytes(StandardCharsets.UTF_8)).toString()));
				fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, ik));
				fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, point.getAttribute("name")));
				DAOHANDLER.updateQuery("INSERT INTO ADDON_CORE.DATAACCEPTANCE (ID_DATAACCEPTANCE, IK, NAME) VALUES (?, ?, ?)", fields);
			}
		} catch (DaoException e) {
			// Database errors are rethrown as IOException, so callers of the import handle one
			// exception type.
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Imports the cost-unit file again.
	 */
	@Override
	public void updateCostUnit() throws IOException {
		// The importer's false result becomes an IOException, which matches how importSdda reports
		// errors.
		if (!new DalKbv().KbvDal_importCostUnit(DalKbv.COST_UNIT_FILE)) {
			throw new IOException("Cost units not imported");
		}
	}

	/**
	 * @return the hardware address of this machine ("AA-BB-..."), "" if it has none
	 */
	public String getMac() {
		try {
			// The first non-loopback interface with a non-empty hardware address, in enumeration
			// order, decides the result.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = networkInterface.getHardwareAddress();
				if (!networkInterface.isLoopback() && address != null && address.length > 0) {
					StringBuilder mac = new StringBuilder();
					for (byte part : address) {
						// Each byte becomes two uppercase hex digits, joined by '-'. For example,
						// the bytes 0x00, 0x1A and -1 give 00-1A-FF.
						mac.append(mac.length() > 0 ? "-" : "").append(String.format("%02X", part));
					}
					return mac.toString();
				}
			}
		} catch (SocketException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		return "";
	}

	/**
	 * @return each active user that stands more than once in a practice, with the verification that is kept
	 */
	public DtoUserDuplicate[] findDuplicateUsers() {
		List<DtoUserDuplicate> duplicates = new ArrayList<DtoUserDuplicate>();
		try {
			// Counts only accounts whose verification is not deleted, grouped by user name and
			// organization. Groups of two or more are returned, and the smallest verification ID
			// in each group is the one to keep.
			ResultSet resultSet = DAOHANDLER.getQuery("SELECT USR.USERNAME, USR.ID_ORGANIZATION, MIN(USR.ID_VERIFICATION) AS KEPT,"
					+ " COUNT(*) AS DUPLICATES FROM ADDON_CORE.USERACCOUNT AS USR"
					+ " INNER JOIN ADDON_CORE.VERIFICATION AS VER ON USR.ID_VERIFICATION = VER.ID_VERIFICATION AND VER.DELETEFLAG = '0'"
					+ " GROUP BY USR.USERNAME, USR.ID_ORGANIZATION HAVING COUNT(*) > 1 ORDER BY USR.USERNAME");
			while (resultSet.next()) {
				duplicates.add(new DtoUserDuplicate(readString(resultSet, "USERNAME"), readString(resultSet, "KEPT"),
						readString(resultSet, "ID_ORGANIZATION"), resultSet.getInt("DUPLICATES")));
			}
			disposeResultSet(resultSet);
		} catch (DaoException | SQLException e) {
			// On failure the duplicates collected so far are returned.
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		return duplicates.toArray(new DtoUserDuplicate[duplicates.size()]);
	}

	/**
	 * Marks every duplicate but the kept one as deleted.
	 *
	 * @return the number of users marked
	 */
	public int deactivateDuplicateUsers(DtoUserDuplicate[] duplicateUsers) {
		int deactivated = 0;
		for (DtoUserDuplicate duplicate : duplicateUsers) {
			ArrayList<DaoSqlField> fields = new ArrayList<DaoSqlField>();
			fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, duplicate.getUserName()));
			fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, duplicate.getOrganizationId()));
			fields.add(new DaoSqlField(DaoSqlField.ESqlType.daoString, duplicate.getVerificationId()));
			try {
				// Marks the verifications of the same user and organization except the kept one,
				// and skips rows that are already deleted, so a second run adds 0. For a group of
				// three accounts on distinct verifications, two rows are marked and the count
				// rises by 2.
				deactivated += DAOHANDLER.updateQuery("UPDATE ADDON_CORE.VERIFICATION SET DELETEFLAG = '1', DELETEUSER = 'AdminTool'"
						+ " WHERE DELETEFLAG = '0' AND ID_VERIFICATION IN (SELECT ID_VERIFICATION FROM ADDON_CORE.USERACCOUNT"
						+ " WHERE USERNAME = ? AND ID_ORGANIZATION = ? AND ID_VERIFICATION <> ?)", fields);
			} catch (DaoException e) {
				// A failing entry is logged and adds nothing, and the loop goes on with the next
				// one.
				Logger.getInstance().error(this, e.getMessage(), e);
			}
		}
		return deactivated;
	}
}

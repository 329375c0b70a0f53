/*
 * Builds one DebugView on a test installation and fires its commands through the panel's buttons,
 * finding each by its action command. All tests share the view, its info area and the database,
 * and several change the sample data. click() remembers how long the info area is, clicks on the
 * event thread and polls until the new text holds a marker, because output can arrive after the
 * click returns. Other tests call FixFor0012 directly, use the console, and start DebugView.main.
 */
package com.cg.cgsw.administration.panels.support;

import static com.cg.cgsw.administration.TestInstallation.find;
import static com.cg.cgsw.administration.TestInstallation.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.addon.dal.CheckPercent;
import com.cg.cgsw.addon.dal.DalXmlReader;
import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.administration.TestInstallation;
import com.cg.cgsw.administration.launch.CustomConsole;
import com.cg.cgsw.administration.launch.MainView;
import com.cg.cgsw.administration.panels.utils.FixFor0012;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;
import com.cg.cgsw.domain.service.SoftwareService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Problembehebung (both tabs) fired through the panel's buttons on the sample practice, and DebugView.main.
 */
class DebugViewTest {
	/**
	 * Format templates: a column expression and a document number for DOC, a patient value and a
	 * document number for PATIENT.
	 */
	private static final String DOC = "SELECT %s FROM ADDON_CORE.DOCUMENTATION_SHORT WHERE DOCUMENTID = %d";
	private static final String PATIENT = "UPDATE ADDON_CORE.DOCUMENTATION_SHORT SET ID_PATIENT = %s WHERE DOCUMENTID = %d";
	private static DebugView view;
	private static JTextArea infoArea;

	@BeforeAll
	static void createView() throws Exception {
		TestInstallation.create();
		TestInstallation.answerDialogs(pane -> 0);
		// The console toggle works on MainView.console, so it is set before the view is built.
		MainView.console = new CustomConsole();
		SwingUtilities.invokeAndWait(() -> view = new DebugView());
		// The first text area in the panel is the info area the commands write to.
		infoArea = find(view, JTextArea.class).get(0);
	}


	/** Clicks the button of the command; returns what it added to the info area once that holds the text. */
	private static String click(String command, String until) throws Exception {
		// Only text after this offset counts, so output of earlier clicks cannot end the wait; an
		// empty until ends it at once, since every string contains "".
		int start = infoArea.getText().length();
		// get() throws when no button carries that command.
		JButton button = find(view, JButton.class).stream().filter(b -> b.getActionCommand().equals(command)).findFirst().get();
		SwingUtilities.invokeAndWait(button::doClick);
		assertTrue(TestInstallation.waitFor(() -> infoArea.getText().substring(start).contains(until)), infoArea.getText());
		return infoArea.getText().substring(start);
	}

	private static void update(String sql) throws Exception {
		new DaoHandler("ADDON_CORE").updateQuery(sql);
	}

	/**
	 * Returns the INVISIBLE value of each document joined by spaces, e.g. "0 0 2" for three ids.
	 */
	private static String invisible(int... documentIds) throws Exception {
		List<String> values = new ArrayList<String>();
		for (int documentId : documentIds) {
			values.add(value(String.format(DOC, "INVISIBLE", documentId)));
		}
		return String.join(" ", values);
	}

	/**
	 * A row's delete flag is kept in VERIFICATION and reached through ID_VERIFICATION.
	 */
	private static String deleteFlag(String table, String idColumn, String id) throws Exception {
		return value("SELECT V.DELETEFLAG FROM ADDON_CORE." + table + " AS T INNER JOIN ADDON_CORE.VERIFICATION AS V"
				+ " ON T.ID_VERIFICATION = V.ID_VERIFICATION WHERE T." + idColumn + " = '" + id + "'");
	}

	@Test
	void unlockDispatchClearsTheLock() throws Exception {
		click("Unlock Dispatch", "");
		assertTrue(TestInstallation.messageShown("DMP Versand erfolgreich entsperrt"));
		// No value is left for the lock setting after unlocking.
		assertEquals(null, value("SELECT VALUE FROM ADDON_CORE.SETTINGS WHERE NAME = 'DISPATCH_LOCK'"));
	}

	@Test
	void consoleTogglesAndKeyZeroTogglesCheckPercent() throws Exception {
		click("Toggle Console", "");
		assertTrue(MainView.console.isVisible());
		JTextArea console = find(MainView.console.getContentPane(), JTextArea.class).get(0);
		boolean debug = CheckPercent.isDebug();
		// Releasing the 0 key in the console text area flips the debug flag of CheckPercent.
		SwingUtilities.invokeAndWait(() -> console.dispatchEvent(new KeyEvent(console, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0')));
		assertEquals(!debug, CheckPercent.isDebug());
		click("Toggle Console", "");
		assertFalse(MainView.console.isVisible());
	}

	@Test
	void encodingIsStoredAndShown() throws Exception {
		// The label shows the stored encoding in brackets.
		assertEquals("Zeichensatzkodierung ändern von  [IBM850]  nach ", view.getLblChangeEncoding().getText());
		SwingUtilities.invokeAndWait(() -> view.getCbFileEncoding().setSelectedItem("IBM852"));
		click("Change Encoding", "");
		assertEquals("IBM852", value("SELECT VALUE FROM ADDON_CORE.SETTINGS WHERE NAME = 'BDT_ENCODING'"));
		assertEquals("Zeichensatzkodierung ändern von  [IBM852]  nach ", view.getLblChangeEncoding().getText());
	}

	@Test
	void fix0012ShiftsDatesReactivatesItsCaseAndRebuildsTheUnsentXml() throws Exception {
		// a database error is shown: another program holds a documentation
		update("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', '1')");
		try (Connection other = DriverManager.getConnection(DaoHandler.readProperties(DaoHandler.PROPERTY_XML).getProperty("database.url"))) {
			// Without auto-commit the update holds its row lock until the rollback below.
			other.setAutoCommit(false);
			// Sets ID_PATIENT to itself: no data changes, the statement only locks document 1.
			other.createStatement().executeUpdate(String.format(PATIENT, "ID_PATIENT", 1));
			assertTrue(click("Fix 0012", "-- Fixing 0012 failed: ").contains("A lock could not be obtained"));
			other.rollback();
		}
		// NULL removes the property, so later statements wait for locks as before.
		update("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', NULL)");

		update("UPDATE ADDON_CORE.DOCUMENTATION_SHORT SET INVISIBLE = 2 WHERE DOCUMENTID = 6"); // hidden, in no 0012 case
		update(String.format(PATIENT, "NULL", 3)); // the first unsent documentation: no XML can be made, it keeps its own
		String info = click("Fix 0012", "-- Documents new generated:");
		// Each label is padded to 30 characters before its count: 1 found, 2 reactivated, 1
		// updated, 6 newly generated.
		assertTrue(info.endsWith(String.format("%-30s1\n%-30s2\n%-30s1\n%-30s6\n", "-- Documents found: ",
				"-- Documents reactivated: ", "-- Documents updated: ", "-- Documents new generated: ")), info);
		// Document 4's four dates as stored after the fix.
		assertEquals("2012-03-05 2012-03-06 2012-06-30 2026-12-20",
				value(String.format(DOC, "CHAR(CREATED)||' '||CHAR(SIGNED)||' '||CHAR(OVERDUE)||' '||CHAR(RECALL)", 4)));
		// Documents 4 and 11 are visible again; document 6 keeps the 2 set above.
		assertEquals("0 0 2", invisible(4, 11, 6));

		// documentation 7 had no XML: now it holds its patient's data, as DalXmlReader reads it
		DalXmlReader reader = new DalXmlReader();
		DtoPatientAdministrationTooljTreeShow patient = reader.readXML_DtoPatientAdministration(reader.readXmlKbvFile("f1000000-0000-0000-0000-000000000007"));
		assertEquals("1939-11-02 M 5000 1 2026-12-31", String.join(" ", patient.getBIRTHDAY(), patient.getSex(),
				patient.getINSURANCESTATE(), patient.getID_STATEADDITION(), patient.getVALIDITYDATE()));
		// 12 attachments after the rebuild.
		assertEquals("12", value("SELECT COUNT(*) FROM ADDON_CORE.DOCUMENTATION_ATTACHMENTS"));
		// a dispatched documentation keeps the XML it was sent with
		assertTrue(Files.readString(reader.readXmlKbvFile("f1000000-0000-0000-0000-000000000006").toPath()).contains("<Sex>F</Sex>"));

		// the same in FixFor0012's own rebuild
		update("DELETE FROM ADDON_CORE.DOCUMENTATION_ATTACHMENTS WHERE ID_DOCUMENTATION = 'f1000000-0000-0000-0000-000000000007'");
		// Called directly, the rebuild reports 6 documentations and writes the attachment deleted
		// above again, back to 12.
		assertEquals(6, new FixFor0012(null).generateAndSaveDocumentationXmlForAllDocumentations());
		assertEquals("12", value("SELECT COUNT(*) FROM ADDON_CORE.DOCUMENTATION_ATTACHMENTS"));
		// Gives document 3 a patient again after it was cleared above.
		update(String.format(PATIENT, "'d1000000-0000-0000-0000-000000000002'", 3));
	}

	@Test
	void onlyDatesBeforeTheYear1000AreShiftedBy2000Years() {
		FixFor0012 fixer = new FixFor0012(null);
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("A", Date.valueOf("0999-12-31"));
		row.put("B", Date.valueOf("1000-01-01"));
		row.put("C", "0012-01-01");
		for (String key : row.keySet()) {
			// adjustDate replaces the value in the map under that key.
			fixer.adjustDate(row, key);
		}
		assertEquals("2999-12-31 1000-01-01 0012-01-01", row.get("A") + " " + row.get("B") + " " + row.get("C"));
	}

	@Test
	void reassignBsnrMovesDocumentationsToTheirPatientsBsnr() throws Exception {
		// Moving document 10 to the third practice gives the reassignment something to move.
		update("UPDATE ADDON_CORE.DOCUMENTATION_SHORT SET ID_ORGANIZATION = 'a1000000-0000-0000-0000-000000000003' WHERE DOCUMENTID = 10");
		String info = click("Reassign bsnr", "[Weber, Julia]");
		// The patient name is padded to 30 characters, followed by the number moved.
		assertTrue(info.contains(String.format("%-30s -  2 Dokumentationen neuzugewiesen", "[Weber, Julia]")), info);
		// Splitting gives one more piece than occurrences: 7 reassignment lines in all.
		assertEquals(7, info.split("neuzugewiesen").length - 1);
		assertEquals("a1000000-0000-0000-0000-000000000001", value(String.format(DOC, "ID_ORGANIZATION", 10)));
	}

	@Test
	void fixGrayOnlyAfterYesAndOnlyV5() throws Exception {
		// Answer 1 declines: nothing is written and document 3 stays hidden.
		TestInstallation.answerDialogs(pane -> 1);
		assertEquals("", click("FIX_GRAY", ""));
		assertEquals("1", invisible(3));
		TestInstallation.answerDialogs(pane -> 0);
		assertTrue(click("FIX_GRAY", "aktiv geschaltet.").contains("2 Dokumentationen wieder aktiv geschaltet."));
		// Documents 3 and 9 become visible; document 10 stays at 1.
		assertEquals("0 0 1", invisible(3, 9, 10));
	}

	@Test
	void browserToggleForThisMachineInBothDirections() throws Exception {
		// The row of this machine, keyed by the MAC that SoftwareService reports.
		String status = "SELECT USE_EXTERNAL_BROWSER FROM ADDON_CORE.WORKSTATION WHERE ID_WORKSTATION = '" + new SoftwareService().getMac() + "'";
		assertTrue(view.lblUseExternalBrowser.getText().endsWith("Status: kein Eintrag"));
		// Each step holds the expected log text, the stored flag and the label status: the first
		// click adds the row with true, the next two flip it to false and back to true.
		String[][] steps = { { "MAC noch nicht vorhanden", "true", "extern" }, { "Aktiviere Browser", "false", "intern" },
				{ "Deaktiviere internen Browser", "true", "extern" } };
		for (String[] step : steps) {
			assertTrue(click("USE_EXTERNAL_BROWSER", "Beende Datenbankzugriff").contains(step[0]));
			assertEquals(step[1], value(status));
			assertTrue(view.lblUseExternalBrowser.getText().endsWith("Status: " + step[2]));
		}
		// Another workstation's row is left untouched.
		assertEquals("false", value("SELECT USE_EXTERNAL_BROWSER FROM ADDON_CORE.WORKSTATION WHERE ID_WORKSTATION = 'AA-BB-CC-DD-EE-FF'"));
	}

	@Test
	void kvkWarningTogglesInRecertification() throws Exception {
		String shown = "SELECT SHOWDIALOG FROM ADDON_CORE.RECERTIFICATION WHERE NAME = 'DISPLAY_KVK_DIALOG'";
		assertTrue(click("DISABLE_KVK_WARNING", "angezeigt.").contains("Der Warnhinweis wird nun NICHT mehr angezeigt."));
		assertEquals("false", value(shown));
		assertTrue(click("DISABLE_KVK_WARNING", "angezeigt.").contains("Der Warnhinweis wird nun angezeigt."));
		assertEquals("true", value(shown));
		// Both toggles update one row and never add a second.
		assertEquals("1", value("SELECT COUNT(*) FROM ADDON_CORE.RECERTIFICATION WHERE NAME = 'DISPLAY_KVK_DIALOG'"));
	}

	@Test
	void deletedPatientsAreReactivatedButNotTheJoinedOldRecord() throws Exception {
		// Person 3 has no first name during the undelete, and patient 3 must still be reactivated.
		update("UPDATE ADDON_CORE.PERSON SET FIRSTNAME = NULL WHERE ID_PERSON = 'c1000000-0000-0000-0000-000000000003'");
		click("PATIENT_UNDELETE", "--Die Patienten wurden wieder aktiviert.--");
		assertTrue(TestInstallation.messageShown("Patienten wurden erfolgreich reaktiviert."));
		assertEquals("0", deleteFlag("PATIENT", "ID_PATIENT", "d1000000-0000-0000-0000-000000000003"));
		// Patient 7 keeps delete flag 1.
		assertEquals("1", deleteFlag("PATIENT", "ID_PATIENT", "d1000000-0000-0000-0000-000000000007"));
	}

	@Test
	void caseNumbersSharedByDifferentPersonsOnly() throws Exception {
		// Each person sharing a case number with another person is listed; the footer counts 1
		// entry.
		String info = click("DOUBLE_CASENO", "Einträge ---");
		assertTrue(info.contains("Max, Mustermann [1001, DM2]") && info.contains("Julia, Weber [1001, KHK]"), info);
		assertTrue(info.endsWith("--- 1 Einträge ---\n"), info);
	}

	@Test
	void sddaReplacesTheDataAcceptancePointsAndReportsAMissingFile() throws Exception {
		assertTrue(click("REREAD_SDDA", "--- ... fertig ---").startsWith("--- Datenannahmestellen werden neu eingelesen ... ---"));
		assertEquals("3", value("SELECT COUNT(*) FROM ADDON_CORE.DATAACCEPTANCE"));
		assertEquals("Gemeinsame Einrichtung DMP Süd", value("SELECT NAME FROM ADDON_CORE.DATAACCEPTANCE WHERE IK = '109900021'"));
		assertEquals("109900019", value("SELECT DAT.IK FROM ADDON_CORE.ORGANIZATION_2_DATAACCEPTANCE AS ORG INNER JOIN ADDON_CORE.DATAACCEPTANCE AS DAT"
				+ " ON ORG.ID_DATAACCEPTANCE = DAT.ID_DATAACCEPTANCE WHERE ORG.ID_ORGANIZATION = 'a1000000-0000-0000-0000-000000000002'"));
		// Without the file the second reread fails, and the count below shows the existing data
		// acceptance points stay.
		Files.delete(TestInstallation.file("sdda.xml").toPath());
		assertTrue(click("REREAD_SDDA", "--- Fehler aufgetreten: ").contains("sdda.xml"));
		assertEquals("3", value("SELECT COUNT(*) FROM ADDON_CORE.DATAACCEPTANCE"));
	}

	@Test
	void reducedAndClassicViewAreOneStoredSetting() throws Exception {
		// Both views write the same row; a count of 1 shows the second click updated it rather
		// than adding a row.
		String setting = "SELECT VALUE FROM ADDON_CORE.UNRELATEDDATA WHERE TYPE = 'ADMINTOOL_PLAUSICHECK_SHOW_REDUCED_DMP'";
		click("PLAUSICHECK_SHOW_REDUCED_DMP", "");
		assertEquals("1", value(setting));
		click("PLAUSICHECK_SHOW_COMPLETE_DMP", "");
		assertEquals("0", value(setting));
		assertEquals("1", value("SELECT COUNT(*) FROM ADDON_CORE.UNRELATEDDATA"));
	}

	@Test
	void duplicateUsersOfAPracticeAreDeactivatedOnce() throws Exception {
		// the same name in another practice is no duplicate
		update("INSERT INTO ADDON_CORE.VERIFICATION VALUES ('91000000-0000-0000-0000-000000000067', '0', NULL)");
		update("INSERT INTO ADDON_CORE.USERACCOUNT VALUES ('76000000-0000-0000-0000-000000000007', 'sommer',"
				+ " 'a1000000-0000-0000-0000-000000000002', '91000000-0000-0000-0000-000000000067')");
		String info = click("DOUBLE_USER", "User wurden deaktiviert. ---");
		assertTrue(info.contains("User: praxis Verification:91000000-0000-0000-0000-000000000061 Organization:"
				+ " a1000000-0000-0000-0000-000000000001 Vorkommen: 3"), info);
		assertTrue(info.contains("User: empfang Verification:91000000-0000-0000-0000-000000000064 Organization:"
				+ " a1000000-0000-0000-0000-000000000002 Vorkommen: 2"), info);
		assertFalse(info.contains("sommer"), info);
		assertTrue(info.endsWith("--- 3 User wurden deaktiviert. ---\n"), info);
		String flags = "";
		// One delete flag per user 1 to 7: "0110100" means users 2, 3 and 5 were deactivated, i.e.
		// 2 of the 3 praxis entries and 1 of the 2 empfang entries, the 3 in the footer.
		for (int user = 1; user <= 7; user++) {
			flags += deleteFlag("USERACCOUNT", "ID_USERACCOUNT", "76000000-0000-0000-0000-00000000000" + user);
		}
		assertEquals("0110100", flags);
		// A second run finds no duplicates left.
		assertEquals("--- Keine doppelten User gefunden. ---\n", click("DOUBLE_USER", "Keine doppelten User"));
	}

	@Test
	void mainShowsThePanelAlone() throws Exception {
		// main runs on the event thread, then the test polls for a showing frame whose content
		// pane is a DebugView.
		SwingUtilities.invokeAndWait(() -> DebugView.main(new String[0]));
		assertTrue(TestInstallation.waitFor(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isShowing() && frame instanceof JFrame && ((JFrame) frame).getContentPane() instanceof DebugView) {
					return true;
				}
			}
			return false;
		}));
	}
}

/*
 * Tests the software information panel against a local GreenMail SMTP server and the test
 * database. One InfoView and one mail server are shared by all tests; a test that sends mail
 * purges the server before any count it relies on. The tests check that each module's KBV check
 * number sits beside its label and that "Senden" mails the zipped trace folder. They also check
 * that the cost-unit import rewrites ADDON_CORE.COSTUNIT while keeping cards linked, and that a
 * missing file leaves the table as it was.
 */
package com.cg.cgsw.administration.panels.support;

import static com.cg.cgsw.administration.TestInstallation.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.administration.TestInstallation;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Softwareinformation: KBV check numbers, "Senden", cost-unit import.
 */
class InfoViewTest {
	/**
	 * dynamicPort picks a free port, which open() then writes into the mail properties.
	 */
	private static final GreenMail SMTP = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
	private static InfoView view;

	@BeforeAll
	static void open() throws Exception {
		TestInstallation.create();
		SMTP.start();
		TestInstallation.setProperty("mail.smtp.host", "127.0.0.1");
		TestInstallation.setProperty("mail.smtp.port", String.valueOf(SMTP.getSmtp().getPort()));
		TestInstallation.answerDialogs(pane -> 0);
		// Built on the event thread only after the mail properties are set.
		SwingUtilities.invokeAndWait(() -> view = new InfoView());
	}

	@AfterAll
	static void close() {
		SMTP.stop();
	}


	private static void click(String text) throws Exception {
		// First button of any kind whose text matches exactly; get() throws if none does.
		AbstractButton button = find(view, AbstractButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static List<String> query(String sql) throws Exception {
		List<String> values = new ArrayList<String>();
		ResultSet resultSet = new DaoHandler("ADDON_CORE").getQuery(sql);
		while (resultSet.next()) {
			// Joins the first two columns as "a|b"; a null column becomes "null".
			values.add(resultSet.getString(1) + "|" + resultSet.getString(2));
		}
		resultSet.close();
		return values;
	}

	@Test
	void showsTheCheckNumberOfEachModuleBesideIt() throws Exception {
		Map<String, String> shown = new HashMap<String, String>();
		Container panel = (Container) view.getComponent(0);
		for (JLabel label : find(panel, JLabel.class)) {
			for (JTextField field : find(panel, JTextField.class)) {
				// A label and a field count as one row when their y positions differ by under 5
				// pixels.
				if (Math.abs(field.getY() - label.getY()) < 5) {
					shown.put(label.getText(), field.getText());
				}
			}
		}
		Map<String, String> stored = new HashMap<String, String>();
		for (String row : query("SELECT ID_DMPMODUL, KBVCHECKNUMBER FROM ADDON_CORE.KBVMODULVERSION")) {
			String[] parts = row.split("\\|");
			// Key is the module enum's text plus ":" to match the label text, e.g. "X:" for a
			// module X.
			stored.put(EDmpModule.getEnumBasedOnModulNr(Integer.parseInt(parts[0])) + ":", parts[1]);
		}
		// Seven distinct check numbers, so a field paired with the wrong label cannot pass by
		// chance.
		assertEquals(7, new TreeSet<String>(stored.values()).size());
		assertEquals(stored, shown);
	}

	@Test
	void sendsTheZippedTraceToSupportAndTheTypedAddresses() throws Exception {
		click("Senden");
		assertEquals(1, SMTP.getReceivedMessages().length);
		MimeMessage mail = SMTP.getReceivedMessages()[0];
		assertEquals("support@vendor.example", mail.getHeader("To", ","));
		Multipart content = (Multipart) mail.getContent();
		// Body part 1 is the attachment; part 0 holds the text.
		assertEquals("trace.zip", content.getBodyPart(1).getFileName());
		Map<String, byte[]> zipped = new HashMap<String, byte[]>();
		try (ZipInputStream zip = new ZipInputStream(content.getBodyPart(1).getInputStream())) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				zipped.put(entry.getName(), zip.readAllBytes());
			}
		}
		// Every file in the trace folder, and nothing else, appears as a zip entry.
		assertEquals(new TreeSet<String>(Arrays.asList(TestInstallation.file("trace").list())), new TreeSet<String>(zipped.keySet()));
		assertArrayEquals(Files.readAllBytes(TestInstallation.file("trace/DMP.trace").toPath()), zipped.get("DMP.trace"));

		SMTP.purgeEmailFromAllMailboxes();
		// Semicolon-separated addresses are added to the support address.
		view.txtEmail.setText("a@example.org;b@example.org");
		click("Senden");
		// GreenMail stores one copy per recipient, so one mail to three addresses counts 3.
		assertEquals(3, SMTP.getReceivedMessages().length);
		assertEquals("support@vendor.example, a@example.org, b@example.org", SMTP.getReceivedMessages()[0].getHeader("To", ", "));
		view.txtEmail.setText("Max.Muster@Example.org");
		click("Senden");
		// Mixed case passes the address check: two more copies, support and the typed address.
		assertEquals(5, SMTP.getReceivedMessages().length);

		SMTP.purgeEmailFromAllMailboxes();
		view.txtEmail.setText("kein-mail");
		click("Senden");
		assertTrue(TestInstallation.messageShown("Bitte geben Sie eine valide E-Mail Adresse an"));
		// An invalid address stops sending entirely: no copy, not even to support.
		assertEquals(0, SMTP.getReceivedMessages().length);
	}

	@Test
	void importsTheCostUnitFileOrShowsTheError() throws Exception {
		click("Kostenträger-Stammdatei komplett neu einlesen");
		assertTrue(TestInstallation.messageShown("Kostenträger-Stammdatei wurde in Ihre Datenbank erfolgreich eingefügt."));
		// Ordered by ID_IK, so the list also fixes the numbering of the first import.
		List<String> costUnits = query("SELECT IK, NAME FROM ADDON_CORE.COSTUNIT ORDER BY ID_IK");
		assertEquals(List.of("108018007|AOK Beispielland", "101575519|Techniker Krankenkasse", "104940005|Barmer",
				"103501080|DAK-Gesundheit", "109519005|IKK Beispiel"), costUnits);

		// a file of a new quarter in another order: the cards keep their cost units, new ones are numbered on
		String cards = "SELECT CAR.ID_CARD, COS.IK || ' ' || COS.NAME FROM ADDON_CORE.CARD AS CAR"
				+ " INNER JOIN ADDON_CORE.COSTUNIT AS COS ON CAR.ID_IK = COS.ID_IK ORDER BY CAR.ID_CARD";
		// Snapshot of each card's cost unit before the reimport.
		List<String> cardCostUnits = query(cards);
		File file = TestInstallation.file("kts_1.05_kbv_tf+2026q3_1.xml");
		String quarter = Files.readString(file.toPath());
		// New IK first, existing ones reordered, and the Techniker entry renamed "TK".
		Files.writeString(file.toPath(), "<kostentraeger_stammdatei><kostentraeger ik=\"100000001\" name=\"Neue BKK\"/>"
				+ "<kostentraeger ik=\"104940005\" name=\"Barmer\"/><kostentraeger ik=\"101575519\" name=\"TK\"/>"
				+ "<kostentraeger ik=\"108018007\" name=\"AOK Beispielland\"/></kostentraeger_stammdatei>");
		click("Kostenträger-Stammdatei komplett neu einlesen");
		// Same cards with the same cost units; only the renamed name differs.
		assertEquals(cardCostUnits.toString().replace("Techniker Krankenkasse", "TK"), query(cards).toString());
		// The new IK gets ID_IK 6, following the five existing ones, rather than taking over a
		// freed number.
		assertEquals(List.of("6|100000001"), query("SELECT ID_IK, IK FROM ADDON_CORE.COSTUNIT WHERE ID_IK > 5"));
		// Restores the original file text; the table now reflects the second import, so it is read
		// again for the next check.
		Files.writeString(file.toPath(), quarter);
		costUnits = query("SELECT IK, NAME FROM ADDON_CORE.COSTUNIT ORDER BY ID_IK");

		File away = TestInstallation.file("kts.away");
		// Renaming the file away forces the import to fail.
		assertTrue(file.renameTo(away));
		try {
			click("Kostenträger-Stammdatei komplett neu einlesen");
			assertTrue(TestInstallation.messageShown("Kostenträger-Stammdatei konnte in Ihre Datenbank nicht eingefügt werden!"));
			assertEquals(costUnits, query("SELECT IK, NAME FROM ADDON_CORE.COSTUNIT ORDER BY ID_IK"));
		} finally {
			// Renamed back in finally so later runs find the file.
			away.renameTo(file);
		}
	}
}

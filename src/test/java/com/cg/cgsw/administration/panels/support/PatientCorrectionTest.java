package com.cg.cgsw.administration.panels.support;

import static com.cg.cgsw.administration.panels.support.PatientsListViewTest.click;
import static com.cg.cgsw.administration.TestInstallation.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.administration.TestInstallation;

import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * "Alle korrigieren", "Extra korrigieren" and the rules they correct cards and persons by.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PatientCorrectionTest {
	/**
	 * The string stops inside the literal, one digit short of a full card ID. Callers append the
	 * last digit and the closing quote, as CARD + "3'". Fields are joined with '|', so an empty
	 * VALIDITYDATE shows as "||".
	 */
	private static final String CARD = "SELECT RTRIM(CHAR(INSURANCESTATE)) || '|' || ID_STATEADDITION || '|' || VALIDITYDATE || '|' || CHAR(READDATE)"
			+ " FROM CARD WHERE ID_CARD = 'e1000000-0000-0000-0000-00000000000";
	/**
	 * This prefix is two digits short, so callers append two digits and the quote, as SEX + "14'".
	 */
	private static final String SEX = "SELECT SEX FROM PERSON WHERE ID_PERSON = 'c1000000-0000-0000-0000-0000000000";
	private static int answer;
	private static PatientsListView view;

	@BeforeAll
	static void start() throws Exception {
		TestInstallation.create();
		// The lambda reads the field each time a dialog opens. Setting answer before a click
		// therefore chooses the reply for that click only.
		TestInstallation.answerDialogs(pane -> answer);
		view = PatientsListViewTest.view();
	}

	/**
	 * This clears MESSAGES after looking, so the next check sees only messages that arrive after
	 * this call.
	 */
	private static boolean shown(String message) {
		synchronized (TestInstallation.MESSAGES) {
			boolean shown = TestInstallation.MESSAGES.contains(message);
			TestInstallation.MESSAGES.clear();
			return shown;
		}
	}

	@Test
	@Order(1)
	void alleKorrigierenCorrectsCardsAndPersonsFromTheDocumentationXml() throws Exception {
		// With answer 2 the run stops at the backup question, and card 3 keeps its created values.
		answer = 2;
		click(view, "Alle korrigieren");
		assertTrue(shown("Wurde die Datenbank gesichert?"));
		assertEquals("0|0||2013-03-01", value(CARD + "3'"));

		// Clearing the read date lets the next run fill it from patient 3's documentation.
		new DaoHandler("ADDON_CORE").updateQuery("UPDATE CARD SET READDATE = NULL WHERE ID_CARD = 'e1000000-0000-0000-0000-000000000003'");
		answer = 0;
		click(view, "Alle korrigieren");
		assertTrue(TestInstallation.MESSAGES.contains("Es wurden 2 Datensätze geändert."), TestInstallation.MESSAGES.toString());
		// patient 3: state, state addition, validity (month and year of the XML's date) and the missing read date (its 2014 documentation)
		assertEquals("1000|4|1215|2014-05-12", value(CARD + "3'"));
		// patient 4: sex F of the XML becomes W; the read date 1800-01-01 stays
		assertEquals("W", value(SEX + "14'"));
		assertEquals("3000|1|0616|1800-01-01", value(CARD + "4'"));
		// "Alle korrigieren" leaves card 2's read date of 2012 alone; only "Extra korrigieren"
		// replaces it.
		assertEquals("3000|1|0928|2012-02-02", value(CARD + "2'"));
	}

	@Test
	@Order(2)
	void extraKorrigierenAfterDeveloperLoginAlsoCorrectsOldReadDates() throws Exception {
		JButton extra = TestInstallation.find(view, JButton.class).stream().filter(b -> b.getText().equals("Extra korrigieren"))
				.findFirst().get();
		// The button stays disabled until a developer login.
		assertFalse(extra.isEnabled());
		view.developerLoginAction(true);
		answer = 0;
		TestInstallation.MESSAGES.clear();
		click(view, "Extra korrigieren");
		assertTrue(TestInstallation.MESSAGES.contains("Es wurden 1 Datensätze geändert."), TestInstallation.MESSAGES.toString());
		assertEquals("3000|1|0928|2014-02-03", value(CARD + "2'"));
	}

	@Test
	@Order(3)
	void rulesForSexValidityReadDateAndStateAddition() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// MONTH is 0-based. For May, 4 / 3 * 3 + 3 = 6 (June); for November, 10 / 3 * 3 + 3 = 12.
		int quarterEnd = Calendar.getInstance().get(Calendar.MONTH) / 3 * 3 + 3;
		// Clears the sex of persons 11 to 14, makes card 4 and card 3 lack validity, gives card 4
		// a read date in this year, and reduces documentation 5's XML to a sex of M.
		for (String sql : List.of("UPDATE PERSON SET SEX = '' WHERE ID_PERSON BETWEEN 'c1000000-0000-0000-0000-000000000011' AND 'c1000000-0000-0000-0000-000000000014'",
				"UPDATE CARD SET ID_STATEADDITION = '2', VALIDITYDATE = '', READDATE = '" + year + "-03-01' WHERE ID_CARD = 'e1000000-0000-0000-0000-000000000004'",
				"UPDATE CARD SET VALIDITYDATE = '' WHERE ID_CARD = 'e1000000-0000-0000-0000-000000000003'",
				"UPDATE DOCUMENTATION_ATTACHMENTS SET ATTACHMENT = '<patient><Sex>M</Sex></patient>' WHERE ID_DOCUMENTATION = 'f1000000-0000-0000-0000-000000000005'")) {
			new DaoHandler("ADDON_CORE").updateQuery(sql);
		}
		TestInstallation.MESSAGES.clear();
		click(view, "Alle korrigieren");
		// patients 2, 3 and 4 have a documentation dispatched in 2014; patient 1 has none and stays as it is
		assertTrue(TestInstallation.MESSAGES.contains("Es wurden 3 Datensätze geändert."), TestInstallation.MESSAGES.toString());
		// Person 11 stays empty. Person 13 takes M from the rewritten attachment.
		assertEquals(List.of("", "W", "M", "W"), List.of(value(SEX + "11'"), value(SEX + "12'"), value(SEX + "13'"), value(SEX + "14'")));
		// an XML validity in a month up to September gives the end of this quarter; a read date of this year stays
		assertEquals(String.format("3000|2|%02d%02d|%d-03-01", quarterEnd, year % 100, year), value(CARD + "4'"));
		// an XML without validity gives the end of this quarter too
		assertEquals(String.format("1000|4|%02d%02d|2014-05-12", quarterEnd, year % 100), value(CARD + "3'"));
	}
}

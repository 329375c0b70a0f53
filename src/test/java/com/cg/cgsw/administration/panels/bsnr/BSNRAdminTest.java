/*
 * Exercises BSNRAdminView against a database placed in ROOT/addon, as in an installation, so that
 * the backup taken before each change is a copy of that folder beside it. Every change goes
 * through change(), which clears the collected messages, runs the selections and the execute click
 * on the event thread, and expects the backup message with the next folder name followed by the
 * change message. The expected names run addon_Sicherung_1 to _4, so the steps must keep that
 * order. The second test checks each validation hint and that none of them writes a backup.
 */
package com.cg.cgsw.administration.panels.bsnr;

import static com.cg.cgsw.administration.TestInstallation.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.administration.TestInstallation;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * BSNR - Administration: deactivate, activate, move a practice to another one, each after a backup; the hints.
 */
class BSNRAdminTest {
	/**
	 * Organization ids of the three sample practices: at the start SOMMER and MARKT are active and
	 * HERBST is deactivated, which is why only two are targets.
	 */
	private static final String SOMMER = "a1000000-0000-0000-0000-000000000001";
	private static final String MARKT = "a1000000-0000-0000-0000-000000000002";
	private static final String HERBST = "a1000000-0000-0000-0000-000000000003";

	@BeforeAll
	static void install() throws Exception {
		// the database lies in ../addon as in an installation: the backup copies that folder beside it
		try (Stream<Path> old = Files.list(TestInstallation.ROOT)) {
			// Removes the database and every backup folder from earlier runs, so the backup
			// numbering starts again at 1.
			for (Path folder : old.filter(path -> path.getFileName().toString().startsWith("addon")).toList()) {
				try (Stream<Path> files = Files.walk(folder)) {
					// Reverse order visits the contents before their folder, since a folder can
					// only be deleted once it is empty.
					files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
				}
			}
		}
		TestInstallation.createDatabase(TestInstallation.ROOT.resolve("addon"),
				Files.readString(TestInstallation.STUBS.resolve("addon.sql")));
		TestInstallation.answerDialogs(pane -> 0);
	}

	@Test
	void deactivatesActivatesAndMovesAPracticeEachAfterABackup() throws Exception {
		BSNRAdminView view = new BSNRAdminView();
		SwingUtilities.invokeAndWait(view::onLoadData);
		assertEquals(3, view.getListBSNRQuelle().getModel().getSize());
		// Same order of facts as the assertion message: three sources, two active targets.
		assertEquals(2, view.getListBSNRZiel().getModel().getSize(), "only the active BSNRs are targets");

		change("addon_Sicherung_1", () -> {
			select(view.getListBSNRQuelle(), SOMMER);
			view.getRbDeaktivieren().doClick();
		}, view);
		assertEquals("1", value("SELECT V.DELETEFLAG FROM ADDON_CORE.ORGANIZATION O JOIN ADDON_CORE.VERIFICATION V"
				+ " ON O.ID_VERIFICATION = V.ID_VERIFICATION WHERE O.ID_ORGANIZATION = '" + SOMMER + "'"));
		// With SOMMER deactivated, MARKT is the only target left.
		assertEquals(1, view.getListBSNRZiel().getModel().getSize());
		// The seg0 folder inside the copy shows that the database files themselves were copied.
		assertTrue(new File(TestInstallation.file("addon_Sicherung_1"), "seg0").isDirectory());

		change("addon_Sicherung_2", () -> {
			select(view.getListBSNRQuelle(), SOMMER);
			view.getRbAktivieren().doClick();
		}, view);
		assertEquals("0", value("SELECT V.DELETEFLAG FROM ADDON_CORE.ORGANIZATION O JOIN ADDON_CORE.VERIFICATION V"
				+ " ON O.ID_VERIFICATION = V.ID_VERIFICATION WHERE O.ID_ORGANIZATION = '" + SOMMER + "'"));

		change("addon_Sicherung_3", () -> {
			select(view.getListBSNRQuelle(), MARKT);
			view.getRbArztPatient().doClick();
			select(view.getListBSNRZiel(), SOMMER);
		}, view);
		// Moving deactivates the source practice.
		assertEquals("1", value("SELECT V.DELETEFLAG FROM ADDON_CORE.ORGANIZATION O JOIN ADDON_CORE.VERIFICATION V"
				+ " ON O.ID_VERIFICATION = V.ID_VERIFICATION WHERE O.ID_ORGANIZATION = '" + MARKT + "'"));
		// Each listed table must lose every row of MARKT and hold at least one row of SOMMER
		// afterwards.
		for (String table : List.of("ORGANIZATION_2_PATIENT", "DOCUMENTATION_SHORT", "LANR_2_ORGANIZATION", "USERSESSION",
				"DOCUMENTATIONDISPATCH", "ORGANIZATION_2_USERLIST", "ORGANIZATION_2_DATAACCEPTANCE")) {
			assertEquals("0", value("SELECT COUNT(*) FROM ADDON_CORE." + table + " WHERE ID_ORGANIZATION = '" + MARKT + "'"), table);
			assertFalse(value("SELECT COUNT(*) FROM ADDON_CORE." + table + " WHERE ID_ORGANIZATION = '" + SOMMER + "'").equals("0"), table);
		}

		// a failing update stops the move and is reported, not shown as done
		change("addon_Sicherung_4", () -> {
			// HERBST is first activated, which takes backup 4.
			select(view.getListBSNRQuelle(), HERBST);
			view.getRbAktivieren().doClick();
		}, view);
		// Dropping a table the move writes to makes the move's update fail; the hint must then
		// name that table.
		new DaoHandler("ADDON_CORE").updateQuery("DROP TABLE ADDON_CORE.DOCUMENTATION_SHORT");
		hint("DOCUMENTATION_SHORT", () -> {
			select(view.getListBSNRQuelle(), HERBST);
			view.getRbArztPatient().doClick();
			select(view.getListBSNRZiel(), SOMMER);
			view.getAusfuehrenButton().doClick();
		});
		// The doctor assignment of HERBST still points to HERBST, so the failed move left it
		// unchanged.
		assertEquals(HERBST, value("SELECT ID_ORGANIZATION FROM ADDON_CORE.LANR_2_ORGANIZATION WHERE ID_LANR = 'b2000000-0000-0000-0000-000000000003'"));
	}

	@Test
	void hintsStopTheChangeBeforeAnyBackup() throws Exception {
		BSNRAdminView view = new BSNRAdminView();
		SwingUtilities.invokeAndWait(view::onLoadData);
		// Counted before the hints; the same count at the end shows that no hint led to a backup.
		long backups = backups();
		hint("Bitte eine Option wählen!", () -> view.getAusfuehrenButton().doClick());
		hint("Bitte Quelle BSNR wählen!", () -> {
			view.getRbDeaktivieren().doClick();
			view.getAusfuehrenButton().doClick();
		});
		hint("Bitte Ziel BSNR wählen!", () -> {
			select(view.getListBSNRQuelle(), SOMMER);
			view.getRbArztPatient().doClick();
			view.getAusfuehrenButton().doClick();
		});
		// Choosing activate for SOMMER, which is already active, raises the hint at once, with no
		// execute click.
		hint("Die BSNR ist schon aktiviert!", () -> view.getRbAktivieren().doClick());
		// the hint took the choice back: no option is left
		assertFalse(view.getRbAktivieren().isSelected() || view.getRbArztPatient().isSelected());
		hint("Bitte eine Option wählen!", () -> view.getAusfuehrenButton().doClick());
		hint("Die BSNR ist schon deaktiviert!", () -> {
			select(view.getListBSNRQuelle(), HERBST);
			view.getRbDeaktivieren().doClick();
		});
		assertEquals(backups, backups());
	}

	/** Runs the actions, presses "Ausführen" and waits for the backup and the change. */
	private static void change(String backup, Runnable actions, BSNRAdminView view) throws Exception {
		// The backup message comes before the change; its folder name carries the expected number.
		hint(backup + " gesichert", () -> {
			actions.run();
			view.getAusfuehrenButton().doClick();
		});
		assertTrue(TestInstallation.messageShown("Die Datenbank wurde geändert."));
	}

	private static void hint(String text, Runnable actions) throws Exception {
		// Cleared under the list's own lock, as it is shared with the dialog answering.
		synchronized (TestInstallation.MESSAGES) {
			TestInstallation.MESSAGES.clear();
		}
		// Runs the actions on the event thread and returns once they are done; messageShown then
		// looks for the text.
		SwingUtilities.invokeAndWait(actions);
		assertTrue(TestInstallation.messageShown(text), text);
	}

	/**
	 * Selects the entry whose organization id equals id, and leaves the selection as it was when
	 * none matches.
	 */
	private static void select(JList list, String id) {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (((DtoOrganization) list.getModel().getElementAt(i)).getOrganizationId().equals(id)) {
				list.setSelectedIndex(i);
			}
		}
	}

	private static long backups() throws Exception {
		try (Stream<Path> files = Files.list(TestInstallation.ROOT)) {
			return files.filter(path -> path.getFileName().toString().startsWith("addon_Sicherung_")).count();
		}
	}
}

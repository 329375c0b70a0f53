/*
 * Runs the three performance tests of PerformanceTestView one after another and checks the written
 * report, the change in the database and the console output. System.out is swapped for a buffer
 * for the whole run and restored in finally, so later tests print to the real console again.
 */
package com.cg.cgsw.administration.panels.PerformanceTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.administration.TestInstallation;
import com.cg.cgsw.domain.service.PatientService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Performancetest: each test writes name, start, end and duration; its work reaches the database.
 */
class PerformanceTestViewTest {

	@BeforeAll
	static void create() throws Exception {
		TestInstallation.create();
	}

	@Test
	void eachTestWritesItsNameAndTimesAndDoesItsWork() throws Exception {
		PerformanceTestView view = new PerformanceTestView();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			// Precondition: the sample data holds 3 cost units; the update test adds two, giving
			// the 5 checked below.
			assertEquals("3", TestInstallation.value("SELECT COUNT(*) FROM ADDON_CORE.COSTUNIT"));
			// The execute button is the first JButton placed directly in the main panel.
			JButton exec = (JButton) Arrays.stream(view.getMainPanel().getComponents()).filter(c -> c instanceof JButton).findFirst().get();
			assertEquals("btnExec", exec.getActionCommand());
			JRadioButton[] radios = { view.getRbCostUnitUpdate(), view.getRbAufrufPatListe(), view.getRbAufrufRecallListe() };
			for (int i = 0; i < radios.length; i++) {
				JRadioButton radio = radios[i];
				// After the n-th run the text splits on "Dauer: " into n+1 pieces, e.g. one
				// finished report gives two pieces, so the wait ends once this run's report is
				// written.
				int runs = i + 1;
				SwingUtilities.invokeAndWait(() -> {
					radio.setSelected(true);
					exec.doClick();
				});
				assertTrue(TestInstallation.waitFor(() -> view.getEditorTextArea().getText().split("Dauer: ").length > runs));
			}
			// Each report block is the test name, a start line, an end line and a duration as
			// mm:ss,SSS, then a blank line.
			String times = "\nAnfang:  .+\nEnde:    .+\nDauer: \\d\\d:\\d\\d,\\d{3}\n\n";
			assertTrue(view.getEditorTextArea().getText().matches("Test Update Kostenträger" + times + "Test Aufruf Patientenliste" + times
					+ "Test Aufruf Recallliste" + times), view.getEditorTextArea().getText());
			assertEquals("5", TestInstallation.value("SELECT COUNT(*) FROM ADDON_CORE.COSTUNIT"));
			assertEquals("d1000000-0000-0000-0000-000000000001", new PatientService().searchPatientFirstStep("Mustermann")[0].getPatientId());
			assertTrue(printed.toString().contains("{1 Mustermann, Max=[Mustermann, Max, DM2, 15.02.2016], 9 Meyer, Karl=[Meyer, Karl, AB, 10.03.2016],"
					+ " 2 Weber, Julia=[Weber, Julia, KHK, 20.03.2016]}"), printed.toString());
		} finally {
			System.setOut(out);
		}
	}
}

/*
 * Runs the duplicate case number tool's main against the test database, capturing everything it
 * prints. Only the lines that begin with "[" are treated as reported duplicates, and exactly one
 * is expected.
 */
package com.cg.cgsw.administration.panels.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cg.cgsw.administration.TestInstallation;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * HandleDouplicateCasenumbers.main, run from the bin folder, prints the case numbers that two persons share.
 */
class HandleDouplicateCasenumbersTest {

	@Test
	void printsTheSharedCaseNumber() throws Exception {
		TestInstallation.create();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush PrintStream so every println reaches the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			HandleDouplicateCasenumbers.main(new String[0]);
		} finally {
			// Restored in finally so a failing main still leaves System.out working for other
			// tests.
			System.setOut(out);
		}
		// \R splits on any line break style.
		List<String> duplicates = Arrays.stream(printed.toString().split("\\R")).filter(line -> line.startsWith("[")).toList();
		assertEquals(1, duplicates.size(), printed.toString());
	}
}

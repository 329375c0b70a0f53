package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * A documentation in a statistic: its number and patient.
 */
public class DtoDocumentationStatistic {
	private final int documentNumber;
	private final String patientName;

	public DtoDocumentationStatistic(int documentNumber, String patientName) {
		this.documentNumber = documentNumber;
		this.patientName = patientName;
	}

	@Override
	public String toString() {
		return documentNumber + " " + patientName;
	}
}

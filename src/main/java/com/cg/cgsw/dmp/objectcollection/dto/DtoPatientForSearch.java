package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * A patient found by a search.
 */
public class DtoPatientForSearch {
	/**
	 * Set once in the constructor.
	 */
	private final String patientId;

	public DtoPatientForSearch(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientId() {
		return patientId;
	}
}

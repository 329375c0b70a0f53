package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * A patient found by a search.
 */
public class DtoPatientForSearch {
	private final String patientId;
	private final String name;

	public DtoPatientForSearch(String patientId, String name) {
		this.patientId = patientId;
		this.name = name;
	}

	@Override
	public String toString() {
		return name + " (" + patientId + ")";
	}
}

/*
 * Mutable holder of one doctor: first and last name, a person GUID and a list of LANR strings;
 * toString yields "lastname, firstname" for display in lists.
 */
package com.cg.cgsw.dmp.objectcollection.dto;

import java.util.ArrayList;

/**
 * A doctor with his LANR.
 */
public class DtoDoctorList {
	private String firstname;
	private String lastname;
	private String medicalPersonGuid;
	/**
	 * Stored as passed, not copied, so later changes to the caller's list show here too.
	 */
	private ArrayList<String> lanr;

	@Override
	public String toString() {
		// Unset names print as "null", giving "null, null".
		return lastname + ", " + firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getMedicalPersonGuid() {
		return medicalPersonGuid;
	}

	public void setMedicalPersonGuid(String medicalPersonGuid) {
		this.medicalPersonGuid = medicalPersonGuid;
	}

	public void setLanr(ArrayList<String> lanr) {
		this.lanr = lanr;
	}
}

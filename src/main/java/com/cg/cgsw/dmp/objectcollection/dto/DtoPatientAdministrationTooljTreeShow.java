/*
 * Holds one patient's identifiers, names, insurance and card data, all as text. It is itself a
 * Swing tree node, so it can go straight into a JTree model. Other patients hang below it as
 * children, added through the inherited add method. The data lives in the class's own fields
 * rather than in the node's user object, and toString is overridden to show the name. Every field
 * starts as null and changes only through its setter.
 */
package com.cg.cgsw.dmp.objectcollection.dto;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A patient as the administration tool shows it; a tree node, so that the patients joined into it hang below it.
 */
public class DtoPatientAdministrationTooljTreeShow extends DefaultMutableTreeNode {
	/**
	 * Declared because DefaultMutableTreeNode is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String patientId;
	/**
	 * Held beside patientId as a separate value; no method here relates the two.
	 */
	private String patientIdOld;
	private String aisId;
	private String addonId;
	private String lastName;
	private String firstName;
	/**
	 * Date-like values such as firstVisit, BIRTHDAY, VALIDITYDATE and READDATE are stored as text
	 * and never parsed here.
	 */
	private String firstVisit;
	private String invalidity;
	private String insuranceNr;
	private String deleteFlag;
	private String verificationId;
	private String orgID;
	private String medicalPersonId;
	private String sex;
	/**
	 * The upper-case names stand as they are, and their getters and setters repeat the same
	 * spelling.
	 */
	private String BIRTHDAY;
	private String ID_COUNTRY;
	private String INSURANCESTATE;
	private String ID_STATEADDITION;
	private String ID_IK;
	private String VALIDITYDATE;
	private String READDATE;
	private String id_card;
	private String id_person;

	/**
	 * Replaces the inherited toString, which would print the user object; a JTree's default
	 * renderer shows this text. lastName "A" and firstName "B" give "A, B", and unset names give
	 * "null, null".
	 */
	@Override
	public String toString() {
		return lastName + ", " + firstName;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientIdOld() {
		return patientIdOld;
	}

	public void setPatientIdOld(String patientIdOld) {
		this.patientIdOld = patientIdOld;
	}

	public String getAisId() {
		return aisId;
	}

	public void setAisId(String aisId) {
		this.aisId = aisId;
	}

	public String getAddonId() {
		return addonId;
	}

	public void setAddonId(String addonId) {
		this.addonId = addonId;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFirstVisit() {
		return firstVisit;
	}

	public void setFirstVisit(String firstVisit) {
		this.firstVisit = firstVisit;
	}

	public String getInvalidity() {
		return invalidity;
	}

	public void setInvalidity(String invalidity) {
		this.invalidity = invalidity;
	}

	public String getInsuranceNr() {
		return insuranceNr;
	}

	public void setInsuranceNr(String insuranceNr) {
		this.insuranceNr = insuranceNr;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getVerificationId() {
		return verificationId;
	}

	public void setVerificationId(String verificationId) {
		this.verificationId = verificationId;
	}

	public String getOrgID() {
		return orgID;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	public String getMedicalPersonId() {
		return medicalPersonId;
	}

	public void setMedicalPersonId(String medicalPersonId) {
		this.medicalPersonId = medicalPersonId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBIRTHDAY() {
		return BIRTHDAY;
	}

	public void setBIRTHDAY(String bIRTHDAY) {
		// The parameter differs from the field only in the case of its first letter, so the bare
		// assignment writes the field without needing this.
		BIRTHDAY = bIRTHDAY;
	}

	public String getID_COUNTRY() {
		return ID_COUNTRY;
	}

	public void setID_COUNTRY(String iD_COUNTRY) {
		ID_COUNTRY = iD_COUNTRY;
	}

	public String getINSURANCESTATE() {
		return INSURANCESTATE;
	}

	public void setINSURANCESTATE(String iNSURANCESTATE) {
		INSURANCESTATE = iNSURANCESTATE;
	}

	public String getID_STATEADDITION() {
		return ID_STATEADDITION;
	}

	public void setID_STATEADDITION(String iD_STATEADDITION) {
		ID_STATEADDITION = iD_STATEADDITION;
	}

	public String getID_IK() {
		return ID_IK;
	}

	public void setID_IK(String iD_IK) {
		ID_IK = iD_IK;
	}

	public String getVALIDITYDATE() {
		return VALIDITYDATE;
	}

	public void setVALIDITYDATE(String vALIDITYDATE) {
		VALIDITYDATE = vALIDITYDATE;
	}

	public String getREADDATE() {
		return READDATE;
	}

	public void setREADDATE(String rEADDATE) {
		READDATE = rEADDATE;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getId_person() {
		return id_person;
	}

	public void setId_person(String id_person) {
		this.id_person = id_person;
	}
}

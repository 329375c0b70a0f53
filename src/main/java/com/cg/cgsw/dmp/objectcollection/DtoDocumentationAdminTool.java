/*
 * Holds one documentation row for the administration tool's list as a mutable bean with no logic.
 * Every String field starts as null and every int field as 0 until its setter is called. A getter
 * returns exactly what was last set, with no check or conversion. Date-like values (created,
 * signed, dispatched, recall, recallFrom, recallUntil) are kept as text, so any formatting must
 * happen before they are set.
 */
package com.cg.cgsw.dmp.objectcollection;

/**
 * A documentation as the documentation list of the administration tool shows it.
 */
public class DtoDocumentationAdminTool {
	/**
	 * Identifiers of the documentation, patient and organization are held as text.
	 */
	private String idDocumentation;
	private String idPatient;
	private String dmpCase;
	/**
	 * Numeric id, unlike the text id above; 0 until set.
	 */
	private int documentId;
	private String documentationState;
	private String documentationType;
	/**
	 * The module is held as a number, not as an enum.
	 */
	private int idDmpModul;
	private String dmpVersion;
	/**
	 * Text dates; none of the setters checks their format or order.
	 */
	private String created;
	private String signed;
	private String dispatched;
	private String recall;
	/**
	 * recallFrom and recallUntil are independent text values; nothing checks that the first comes
	 * before the second.
	 */
	private String recallFrom;
	private String recallUntil;
	/**
	 * These int values keep 0 until set, and no setter limits their range.
	 */
	private int enrolled;
	private int invisible;
	private int docVersion;
	private int deleted;
	private String idOrganization;
	/**
	 * BSNR and doctor name are stored as plain text beside the organization id, not looked up from
	 * it.
	 */
	private String bsnr;
	private String doctorName;

	public String getIdDocumentation() {
		return idDocumentation;
	}

	public void setIdDocumentation(String idDocumentation) {
		this.idDocumentation = idDocumentation;
	}

	public void setIdPatient(String idPatient) {
		this.idPatient = idPatient;
	}

	public String getDmpCase() {
		return dmpCase;
	}

	public void setDmpCase(String dmpCase) {
		this.dmpCase = dmpCase;
	}

	public int getDocumentId() {
		return documentId;
	}

	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}

	public String getDocumentationState() {
		return documentationState;
	}

	public void setDocumentationState(String documentationState) {
		this.documentationState = documentationState;
	}

	public String getDocumentationType() {
		return documentationType;
	}

	public void setDocumentationType(String documentationType) {
		this.documentationType = documentationType;
	}

	public int getIdDmpModul() {
		return idDmpModul;
	}

	public void setIdDmpModul(int idDmpModul) {
		this.idDmpModul = idDmpModul;
	}

	public String getDmpVersion() {
		return dmpVersion;
	}

	public void setDmpVersion(String dmpVersion) {
		this.dmpVersion = dmpVersion;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public String getDispatched() {
		return dispatched;
	}

	public void setDispatched(String dispatched) {
		this.dispatched = dispatched;
	}

	public String getRecall() {
		return recall;
	}

	public void setRecall(String recall) {
		this.recall = recall;
	}

	public String getRecallFrom() {
		return recallFrom;
	}

	public void setRecallFrom(String recallFrom) {
		this.recallFrom = recallFrom;
	}

	public String getRecallUntil() {
		return recallUntil;
	}

	public void setRecallUntil(String recallUntil) {
		this.recallUntil = recallUntil;
	}

	public void setEnrolled(int enrolled) {
		this.enrolled = enrolled;
	}

	public int getInvisible() {
		return invisible;
	}

	public void setInvisible(int invisible) {
		this.invisible = invisible;
	}

	public void setDocVersion(int docVersion) {
		this.docVersion = docVersion;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public void setIdOrganization(String idOrganization) {
		this.idOrganization = idOrganization;
	}

	public String getBsnr() {
		return bsnr;
	}

	public void setBsnr(String bsnr) {
		this.bsnr = bsnr;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
}

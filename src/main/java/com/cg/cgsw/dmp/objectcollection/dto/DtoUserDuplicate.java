/*
 * Immutable record of one repeated user: name, verification id, organization id and how often that
 * user occurs, all fixed in the constructor.
 */
package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * A user that stands more than once in the database.
 */
public class DtoUserDuplicate {
	private final String userName;
	private final String verificationId;
	private final String organizationId;
	/**
	 * Stored as passed; the class does not check that it is above one.
	 */
	private final int duplicateCount;

	public DtoUserDuplicate(String userName, String verificationId, String organizationId, int duplicateCount) {
		this.userName = userName;
		this.verificationId = verificationId;
		this.organizationId = organizationId;
		this.duplicateCount = duplicateCount;
	}

	public String getUserName() {
		return userName;
	}

	public String getVerificationId() {
		return verificationId;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public int getDuplicateCount() {
		return duplicateCount;
	}
}

/*
 * Mutable holder of one practice, with id, name, BSNR, type and a deleted marker all kept as text.
 */
package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * A practice (BSNR).
 */
public class DtoOrganization {
	private String organizationId;
	private String name;
	private String bsnr;
	private String type;
	/**
	 * Kept as a String, so callers compare text rather than a boolean.
	 */
	private String deleted;

	@Override
	public String toString() {
		// Display text for lists: bsnr "123" and name "Nord" give "[123] Nord".
		return "[" + bsnr + "] " + name;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBsnr() {
		return bsnr;
	}

	public void setBsnr(String bsnr) {
		this.bsnr = bsnr;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
}

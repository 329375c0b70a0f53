/*
 * Immutable triple of product, version and company text, fixed in the constructor; there are no
 * setters, and values come back exactly as passed, null included.
 */
package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * The head data of the installed software.
 */
public class DtoHeadData {
	private final String product;
	private final String version;
	private final String company;

	public DtoHeadData(String product, String version, String company) {
		this.product = product;
		this.version = version;
		this.company = company;
	}

	public String getProduct() {
		return product;
	}

	public String getVersion() {
		return version;
	}

	public String getCompany() {
		return company;
	}
}

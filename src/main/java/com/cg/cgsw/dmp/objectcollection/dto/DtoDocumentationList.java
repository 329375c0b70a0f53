package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * A documentation in a list: its number and module.
 */
public class DtoDocumentationList {
	private final int documentNumber;
	private final int moduleNumber;

	public DtoDocumentationList(int documentNumber, int moduleNumber) {
		this.documentNumber = documentNumber;
		this.moduleNumber = moduleNumber;
	}

	public int getDocumentNumber() {
		return documentNumber;
	}

	public int getModuleNumber() {
		return moduleNumber;
	}
}

package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * The KBV check numbers of the DMP modules: getVersionModul() holds one entry a module, ordered by module number.
 */
public class DtoKbvModulVersion {
	private String kbvCheckNumber;
	private DtoKbvModulVersion[] versionModul;

	public DtoKbvModulVersion(DtoKbvModulVersion[] versionModul) {
		this.versionModul = versionModul;
	}

	public DtoKbvModulVersion(String kbvCheckNumber) {
		this.kbvCheckNumber = kbvCheckNumber;
	}

	public String getKbvCheckNumber() {
		return kbvCheckNumber;
	}

	public DtoKbvModulVersion[] getVersionModul() {
		return versionModul;
	}
}

package com.cg.cgsw.dmp.objectcollection.dto;

import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;

/**
 * The KBV check numbers of the DMP modules: getVersionModul() holds one entry a module, ordered by module number.
 */
public class DtoKbvModulVersion {
	private EDmpModule modul;
	private String kbvCheckNumber;
	private DtoKbvModulVersion[] versionModul;

	public DtoKbvModulVersion(DtoKbvModulVersion[] versionModul) {
		this.versionModul = versionModul;
	}

	public DtoKbvModulVersion(EDmpModule modul, String kbvCheckNumber) {
		this.modul = modul;
		this.kbvCheckNumber = kbvCheckNumber;
	}

	public EDmpModule getModul() {
		return modul;
	}

	public String getKbvCheckNumber() {
		return kbvCheckNumber;
	}

	public DtoKbvModulVersion[] getVersionModul() {
		return versionModul;
	}
}

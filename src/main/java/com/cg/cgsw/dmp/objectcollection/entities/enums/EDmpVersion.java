package com.cg.cgsw.dmp.objectcollection.entities.enums;

/**
 * The DMP version a documentation was written in (DMPVERSION).
 */
public enum EDmpVersion {
	V5;

	/**
	 * @return the version of the text, null if it is no known version
	 */
	public static EDmpVersion getVersion(String version) {
		for (EDmpVersion dmpVersion : values()) {
			if (dmpVersion.name().equalsIgnoreCase(version == null ? "" : version.trim())) {
				return dmpVersion;
			}
		}
		return null;
	}
}

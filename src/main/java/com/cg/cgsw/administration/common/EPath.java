package com.cg.cgsw.administration.common;

/**
 * Resource paths of the administration tool.
 */
public enum EPath {
	/** class-relative folder of the pictures */
	PATH_ICON_RESOURCES("/com/cg/cgsw/administration/pictures/");

	private final String path;

	EPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}

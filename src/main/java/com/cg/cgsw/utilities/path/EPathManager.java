package com.cg.cgsw.utilities.path;

import java.io.File;

/**
 * The paths of the DMP-ASSIST installation and its resources.
 */
public enum EPathManager {
	/** class path folder of the large images */
	PATH_IMAGE_LARGE("com/cg/cgsw/image/large/"),
	/** the working directory: the bin folder of the DMP-ASSIST installation */
	PATH_DMP_ASSIST_DIRECTORY(new File("").getAbsolutePath());

	private final String path;

	EPathManager(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}

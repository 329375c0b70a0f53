package com.cg.cgsw.dmp.client.common;

import com.cg.cgsw.utilities.api.IResourceReader;

/**
 * Prepares what the views of the DMP-ASSIST share.
 */
public class ViewInitialization {

	private final IResourceReader labelreader = new IResourceReader() {
	};

	public IResourceReader getLabelreader() {
		return labelreader;
	}
}

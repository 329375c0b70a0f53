package com.cg.cgsw.addon.dal;

/**
 * Switches the debug output of the database layer.
 */
public class CheckPercent {
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		CheckPercent.debug = debug;
	}
}

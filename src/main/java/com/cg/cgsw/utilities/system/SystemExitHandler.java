/*
 * Terminates the running JVM through System.exit with the caller's status.
 */
package com.cg.cgsw.utilities.system;

/**
 * Ends the program.
 */
public class SystemExitHandler {

	public static void exit(int status) {
		System.exit(status);
	}
}

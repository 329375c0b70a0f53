package com.cg.cgsw.communication.helper;

/**
 * STAND-IN for the vendor's daily support password of the DMP-ASSIST communication package.
 * The real password is the vendor's and is not rebuilt here: this stand-in never matches any input,
 * so the password checks stay in force. The tool's own way in is its "/debug" argument.
 */
public class DayPassword {

	/**
	 * @return null, which no typed password equals
	 */
	public static String getCurrentDayPassword() {
		return null;
	}
}

package com.cg.cgsw.dmp.objectcollection.entities.enums;

/**
 * The visibility of a documentation (INVISIBLE): 0 visible, 1 invisible, 2 hidden.
 */
public enum EInvisible {
	VISIBLE, INVISIBLE, HIDDEN;

	/**
	 * @return the visibility of the value, HIDDEN for any other than 0 and 1
	 */
	public static EInvisible getInvisible(int invisible) {
		return invisible >= 0 && invisible < values().length ? values()[invisible] : HIDDEN;
	}
}

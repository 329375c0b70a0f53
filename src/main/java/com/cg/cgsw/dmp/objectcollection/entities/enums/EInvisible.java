package com.cg.cgsw.dmp.objectcollection.entities.enums;

/**
 * The visibility of a documentation (INVISIBLE): 0 visible, 1 invisible, 2 hidden.
 */
public enum EInvisible {
	VISIBLE, INVISIBLE, HIDDEN;

	public static EInvisible getInvisible(int invisible) {
		return values()[invisible];
	}
}

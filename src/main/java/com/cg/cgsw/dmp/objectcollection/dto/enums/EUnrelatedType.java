package com.cg.cgsw.dmp.objectcollection.dto.enums;

/**
 * The kinds of settings kept as unrelated data.
 */
public enum EUnrelatedType {
	ADMINTOOL_PLAUSICHECK_SHOW_REDUCED_DMP
}

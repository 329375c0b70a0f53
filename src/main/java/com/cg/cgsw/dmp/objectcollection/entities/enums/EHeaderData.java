package com.cg.cgsw.dmp.objectcollection.entities.enums;

/**
 * The software whose head data is kept.
 */
public enum EHeaderData {
	DMP
}

package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * A patient found by a search.
 */
public class DtoPatientForSearch {
}

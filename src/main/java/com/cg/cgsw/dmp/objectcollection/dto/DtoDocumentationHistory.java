package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * The history of a patient's documentations.
 */
public class DtoDocumentationHistory {
}

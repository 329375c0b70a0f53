package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * The history of a patient's documentations; the administration tool only declares it.
 */
public class DtoDocumentationHistory {
}

package com.cg.cgsw.dmp.client.statistic.docuHistory;

/**
 * The model of a patient's documentation history; the administration tool only declares it.
 */
public class PatientDocsModel {
}

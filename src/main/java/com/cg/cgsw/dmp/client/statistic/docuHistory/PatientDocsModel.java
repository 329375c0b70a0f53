package com.cg.cgsw.dmp.client.statistic.docuHistory;

/**
 * The model of a patient's documentation history.
 */
public class PatientDocsModel {
}

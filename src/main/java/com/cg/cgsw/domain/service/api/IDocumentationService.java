/*
 * Contract for documentation services, keyed by document number and DMP module, covering unsent
 * documentations, KBV XML generation and saving of export files.
 */
package com.cg.cgsw.domain.service.api;

import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationList;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;

import java.io.File;

/**
 * Services on the documentations.
 */
public interface IDocumentationService {

	DtoDocumentationList[] getListOfNotSendDocumentations();

	boolean generateKbvXml(String path, EDmpModule module, int documentNumber);

	boolean saveXmlExportFile(int documentNumber, EDmpModule module, File xmlFile);
}

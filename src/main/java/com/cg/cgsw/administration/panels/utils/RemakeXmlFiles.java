/*
 * Regenerates XML for each documentation the service reports as not yet sent. It maps the module
 * number to an EDmpModule, writes the generated XML into a new temp file and, only when generation
 * succeeds, stores that file through saveXmlExportFile. A generation failure is logged and the
 * loop moves on to the next document. The returned count is the number of unsent documentations,
 * not the number of successes.
 */
package com.cg.cgsw.administration.panels.utils;

import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationList;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.dmp.objectcollection.mapping.ModuleMapping;
import com.cg.cgsw.domain.service.DocumentationService;
import com.cg.cgsw.domain.service.api.IDocumentationService;
import com.cg.cgsw.utilities.logger.Logger;

import java.io.File;
import java.io.IOException;

public class RemakeXmlFiles {
	
	private IDocumentationService service = new DocumentationService();
	
	/**
	 * generates and saves the xml for all documentations that were not sent yet
	 * 
	 * @return number of documentations processed
	 * @throws IOException
	 *           if the temporary xml file cannot be created
	 */
	public int generateAndSaveDocumentationXmlForAllDocumentations() throws IOException {
		// Holds only the current document's outcome and does not affect the result.
		boolean returnValue = true;
		DtoDocumentationList[] notSendDocumentations = service.getListOfNotSendDocumentations();
		for (DtoDocumentationList dtoDocumentation : notSendDocumentations) {
			EDmpModule module = ModuleMapping.map(dtoDocumentation.getModuleNumber());
			// An IOException here ends the whole loop, while documents handled earlier stay saved.
			File docXml = File.createTempFile("DMP_XML", ".xml");
			docXml.deleteOnExit();
			returnValue =
					service.generateKbvXml(docXml.getAbsolutePath(), module, dtoDocumentation.getDocumentNumber());
			if (returnValue) {
				returnValue &=
						service.saveXmlExportFile(dtoDocumentation.getDocumentNumber(), module, docXml);
			} else {
				Logger.getInstance().error(
						this,
						"Could not generate XML for docId: " + dtoDocumentation.getDocumentNumber());
			}
		}
		return notSendDocumentations.length;
	}

}

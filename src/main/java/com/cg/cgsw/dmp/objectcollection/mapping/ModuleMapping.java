package com.cg.cgsw.dmp.objectcollection.mapping;

import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;

/**
 * Maps the module numbers of the database to the DMP modules.
 */
public class ModuleMapping {

	public static EDmpModule map(int moduleNumber) {
		return EDmpModule.getEnumBasedOnModulNr(moduleNumber);
	}
}

/*
 * Contract that SoftwareService implements. The setting accessors may throw DaoException and the
 * import operations may throw IOException, while the other two declare no checked exception.
 */
package com.cg.cgsw.domain.service.api;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.dmp.objectcollection.dto.DtoKbvModulVersion;

import java.io.IOException;

/**
 * Services on the installed software and its settings.
 */
public interface ISoftwareService {

	DtoKbvModulVersion getCertificatData();

	boolean setDispatchUnlock();

	void setCharacterEncoding(String encoding) throws DaoException;

	String readCharacterEncoding() throws DaoException;

	void importSdda() throws IOException;

	void updateCostUnit() throws IOException;
}

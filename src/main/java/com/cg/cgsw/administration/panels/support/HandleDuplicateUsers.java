/*
 * Passes duplicate-user lookup and deactivation to a new SoftwareService created on each call; the
 * class itself keeps no state.
 */
package com.cg.cgsw.administration.panels.support;

import com.cg.cgsw.dmp.objectcollection.dto.DtoUserDuplicate;
import com.cg.cgsw.domain.service.SoftwareService;

public class HandleDuplicateUsers
{

	public HandleDuplicateUsers()
	{
	}
	
	public DtoUserDuplicate[] getDuplicateUserList()
	{
		SoftwareService softwareService = new SoftwareService();
		return softwareService.findDuplicateUsers();
	}
	
	/**
	 * Returns the count the service reports.
	 */
	public int deactivateDuplicateUsers(DtoUserDuplicate[] duplicateUsers)
	{
		SoftwareService softwareService = new SoftwareService();
		return softwareService.deactivateDuplicateUsers(duplicateUsers);
	}

}

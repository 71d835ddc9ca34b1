/*
 * Declares the storage contract for change requests and the changes they hold, looked up by CR
 * number, project, path, status or user. Every method except the single-status
 * getChangeByPathAndStatus can throw ChangeManagerException. The add, remove and submit methods
 * can also throw ValidationException.
 */
package com.pridatec.blaze.change;

import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.change.domain.CRStatus;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.change.domain.ChangeStatus;
import com.pridatec.blaze.change.domain.ChangeUser;

public interface ChangeManagerDataStore {

	public void createCR(ChangeRequest aData) throws ChangeManagerException;

	public ChangeRequest[] getReqsByProject(String aProject) throws ChangeManagerException;

	public ChangeRequest[] getReqsByUserRole(String aProject, ChangeUser aRole) throws ChangeManagerException;

	/**
	 * Any of the statuses in the array can match, which lets one call cover several CR states.
	 */
	public ChangeRequest[] getReqsByStatus(String aProject, CRStatus[] aStatuses) throws ChangeManagerException;
	
	public ChangeRequest[] getReqsByInvolvedUser(String aProject, User aUser) throws ChangeManagerException;
	
	public ChangeRequest[] getReqsByCreatedUser(String aProject, User aUser) throws ChangeManagerException;

	/**
	 * Paths and names come as single strings, in the same shape as the "|"-terminated buffers the
	 * instance editor and project explorer commands build.
	 */
	public void addChangesToCR(String aPaths, String aNames, String aCRNo, String aRepoPath, String aProject, User aUser) throws ChangeManagerException, ValidationException;

	/**
	 * aNewFile uses the domain's own Boolean type, not java.lang.Boolean.
	 */
	public void addChangesToCR(String aPaths, String aNames, String aCRNo, String aRepoPath, String aProject, User aUser, com.pridatec.blaze.change.domain.Boolean aNewFile) throws ChangeManagerException, ValidationException;
	
	public void removeChangesFromCR(String aPaths, String aNames, String aCRNo, String aRepoPath, String aProject, User aUser) throws ChangeManagerException, ValidationException;
	
	public void submitInstanceForApproval(String aPaths, String aNames, String aCRNo, String aRepoPath, String aProject, User aUser, String aComment) throws ChangeManagerException, ValidationException;
	
	public ChangeRequest getReqById(String aCRNo) throws ChangeManagerException;
	
	/**
	 * The array form accepts any of several statuses and declares ChangeManagerException.
	 */
	public Change getChangeByPathAndStatus(String aPath, ChangeStatus[] aStatuses) throws ChangeManagerException;
	
	public void updateReqDesc(String aCRNo, String aDescription) throws ChangeManagerException;
	
	public void updateChangeVersion(Long aChangeId, String aVersion) throws ChangeManagerException;
	
	public void updateChangeStatus(Long aChangeId, ChangeStatus aStatus, User aUser, String aComment) throws ChangeManagerException;
	
	/**
	 * Takes a status for the request and a status for its changes, along with the acting user and
	 * a comment.
	 */
	public void updateReqStatus(String aReqId , CRStatus aReqStatus, ChangeStatus aChangeStatus, User aUser, String aComment) throws ChangeManagerException;

	/**
	 * This single-status overload declares no checked exception.
	 */
	public Change getChangeByPathAndStatus(String aPath, ChangeStatus aStatus);
}

/*
 * Stores change requests and their per-instance changes through Hibernate. Each public method
 * takes a session from HibernateUtil.currentSession, wraps writes in a transaction, closes the
 * session in finally, and rethrows failures as ChangeManagerException. Instance paths and names
 * arrive as pipe-separated strings and are split into arrays paired by position. Check-out, cancel
 * and submit all find the active changes with _getChangeList, then validate or modify them and
 * commit in the caller's session. Role-based listing merges several project queries into one
 * sorted set.
 */
package com.pridatec.blaze.change.db;

import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.ValidationException;
import com.pridatec.blaze.change.domain.CRLog;
import com.pridatec.blaze.change.domain.CRStatus;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeActionName;
import com.pridatec.blaze.change.domain.ChangeLog;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.change.domain.ChangeRole;
import com.pridatec.blaze.change.domain.ChangeStatus;
import com.pridatec.blaze.change.domain.ChangeUser;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class ChangeManagerDataDBStoreImpl implements ChangeManagerDataStore {
	private static Logger LOG = Logger
			.getLogger(ChangeManagerDataDBStoreImpl.class);

	/**
	 * Inserts or updates the request by its identifier through saveOrUpdate in its own
	 * transaction; on any failure it rolls back and rethrows with the request's text in the
	 * message.
	 */
	public void createCR(ChangeRequest cr) throws ChangeManagerException {
		LOG.info("Enter createCR");
		Session session = HibernateUtil.currentSession();
		try {
			session.beginTransaction();
			session.saveOrUpdate(cr);
			HibernateUtil.commit(session.getTransaction());
		} catch (Exception e) {
			LOG.error(e);
			HibernateUtil.rollback(session.getTransaction());
			throw new ChangeManagerException(
					"Problem while creating CR" + cr, e);
		} finally {
			session.close();
		}
		LOG.info("Exit createCR");

	}

	/**
	 * Returns every request whose projectPath equals the argument exactly; no match gives a
	 * zero-length array, not null.
	 */
	public ChangeRequest[] getReqsByProject(String projectPath) throws ChangeManagerException {
		LOG.info("Enter getReqsByProject");
		Session session = HibernateUtil.currentSession();
		Criteria requestCrit = null;
		List<ChangeRequest> list = null;
		// A null session is reported before any criteria is built, since the query below needs
		// one.
		if (session == null)
			throw new ChangeManagerException(
					"Unable to connect to the data base.");
		try {

			requestCrit = session.createCriteria(ChangeRequest.class);
			requestCrit.add(Restrictions.eq("projectPath", projectPath));

			list = requestCrit.list();

		} catch (Exception ex) {
			LOG.error(ex);
			throw new ChangeManagerException(
					"Unable to get the change requests.", ex);
		} finally {
			session.close();
		}
		LOG.info("Exit getReqsByProject");
		return list.toArray(new ChangeRequest[list.size()]);
	}

	public ChangeRequest getReqById(String no) throws ChangeManagerException {
		LOG.info("Enter getReqById");
		Session session = HibernateUtil.currentSession();
		try {
			// session.load fetches the request by its string key; reading its logs and each
			// actor's user name below makes Hibernate load them while the session is open, so
			// callers can read them after it closes.
			ChangeRequest cr = (ChangeRequest) session.load(
					ChangeRequest.class, no);
			List<CRLog> logs = cr.getActionLogs();
			if (logs != null) {
				for (CRLog log:logs ){
					// The result is discarded; the call only serves to load the actor.
					log.getActor().getUserName();
				}
				return cr;
			}
			return cr;
		} catch (Exception e) {
			LOG.error(e);
			throw new ChangeManagerException("Problem while loading entity"
					+ no, e);
		} finally {
			session.close();
			LOG.info("Exit getReqById");
		}

	}

	/**
	 * Loads the request through getReqById, replaces its description and updates it in one
	 * transaction; a missing key or any other error rolls back and is rethrown with the request
	 * number.
	 */
	public void updateReqDesc(String no, String desc)
			throws ChangeManagerException {
		LOG.info("Enter updateReqDesc");
		Session session = HibernateUtil.currentSession();
		ChangeRequest cr = null;
		try {
			session.beginTransaction();
			cr = getReqById(no);
			cr.setDescription(desc);
			session.update(cr);
			HibernateUtil.commit(session.getTransaction());
		} catch (Exception e) {
			LOG.error(e);
			HibernateUtil.rollback(session.getTransaction());
			throw new ChangeManagerException(
					"Problem while updating the CR :" + no, e);
		} finally {
			session.close();
		}
		LOG.info("Exit updateReqDesc");
	}

	/**
	 * Builds what a user may see in a project: a super admin gets every request, developer and
	 * approver rules each add requests, and a user with both roles gets the union; a user with
	 * neither gets an empty array.
	 */
	public ChangeRequest[] getReqsByUserRole(String projectPath, ChangeUser cUser)
			throws ChangeManagerException {
		LOG.info("Enter getReqsByUserRole");
		Session session = HibernateUtil.currentSession();
		// The TreeSet drops requests returned by more than one query, comparing by ChangeRequest's
		// natural ordering, so ChangeRequest must be Comparable.
		Set<ChangeRequest> set = new TreeSet<ChangeRequest>();
		try {
			session.beginTransaction();
			if (cUser.hasRole(ChangeRole.SUPERADMIN)) {
				// Returning here still runs the finally block, which closes the session.
				return getReqsByProject(projectPath);
			} else {
				// The involved-user query skips INITIATED requests, because the status query
				// already returns them.
				if (cUser.hasRole(ChangeRole.DEVELOPER)) {
					// developers can look at all requests which are initiated or in
					// progress whether they are involved in it or not.
					set.addAll(Arrays.asList(getReqsByStatus(projectPath,
							new CRStatus[] { CRStatus.INITIATED,
									CRStatus.INPROGRESS })));
					// developers can look at all the requests in which they are
					// involved, i.e. requests the developer has made changes on.
					set.addAll(Arrays.asList(getReqsByInvolvedUser(projectPath, cUser
							.getInternalUser())));
				}
				// getReqsByCreatedUser skips READYFORAPPROVAL, so the approver's two queries do
				// not return the same request twice.
				if (cUser.hasRole(ChangeRole.APPROVER)) {
					// approvers can see all the requests which are proposed to be
					// approved.
					set.addAll(Arrays.asList(getReqsByStatus(projectPath,
							new CRStatus[] { CRStatus.READYFORAPPROVAL })));
					// approvers can see all the requests which are created by
					// them.
					set.addAll(Arrays.asList(getReqsByCreatedUser(projectPath, cUser
							.getInternalUser())));
				}
			}
		} catch (Exception e) {
			LOG.error(e);
			if (session.isOpen()) {
				session.getTransaction().rollback();
			}
			throw new ChangeManagerException(e);
		} finally {
			session.close();
		}
		LOG.info("Exit getReqsByUserRole");
		return set
				.toArray(new ChangeRequest[set.size()]);
	}

	/**
	 * Matches requests in the project whose status is any given value; for example {INITIATED,
	 * INPROGRESS} returns requests in either state.
	 */
	public ChangeRequest[] getReqsByStatus(String projectPath, CRStatus[] status)
			throws ChangeManagerException {
		LOG.info("Enter getReqsByStatus");
		List<ChangeRequest> crs = null;
		Session session = HibernateUtil.currentSession();
		try {
			crs = session.createCriteria(ChangeRequest.class)
					.add(Restrictions.eq("projectPath", projectPath))
					.add(Restrictions.in("status", status)).list();
		} catch (Exception e) {
			LOG.error(e);
			throw new ChangeManagerException("Problem while loading CR's", e);
		} finally {
			session.close();
		}
		LOG.info("Exit getReqsByStatus");
		return crs.toArray(new ChangeRequest[crs.size()]);
	}

	public ChangeRequest[] getReqsByInvolvedUser(String projectPath, User user)
			throws ChangeManagerException {
		LOG.info("Enter getReqsByInvolvedUser");
		List<ChangeRequest> crs = null;
		Session session = HibernateUtil.currentSession();
		try {
			// The join yields one row per matching change, so DISTINCT_ROOT_ENTITY collapses them
			// and a request holding three of the user's changes appears once.
			crs = session.createCriteria(ChangeRequest.class).createAlias(
					"changeList", "changeList").add(
					Restrictions.eq("projectPath", projectPath)).add(
					Restrictions.ne("status", CRStatus.INITIATED))
					.add(Restrictions.eq("changeList.createdBy", user))
					.setResultTransformer(
							Criteria.DISTINCT_ROOT_ENTITY).list();

		} catch (Exception e) {
			LOG.error(e);
			throw new ChangeManagerException("Problem while loading CR's", e);
		} finally {
			session.close();
		}
		LOG.info("Exit getReqsByInvolvedUser");
		return crs.toArray(new ChangeRequest[crs.size()]);
	}

	/**
	 * Returns the project's requests whose createdBy is the user, leaving out those in
	 * READYFORAPPROVAL.
	 */
	public ChangeRequest[] getReqsByCreatedUser(String projectPath, User user)
			throws ChangeManagerException {
		LOG.info("Enter getReqsByCreatedUser");
		List<ChangeRequest> crs = null;
		Session session = HibernateUtil.currentSession();
		try {
			crs = session.createCriteria(ChangeRequest.class).add(
					Restrictions.eq("projectPath", projectPath)).add(
					Restrictions.ne("status", CRStatus.READYFORAPPROVAL))
					.add(Restrictions.eq("createdBy", user)).setResultTransformer(
							Criteria.DISTINCT_ROOT_ENTITY).list();
		} catch (Exception e) {
			LOG.error(e);
			throw new ChangeManagerException("Problem while loading CR's", e);
		} finally {
			session.close();
		}
		LOG.info("Exit getReqsByCreatedUser");
		return crs.toArray(new ChangeRequest[crs.size()]);
	}

	/**
	 * Finds the change for an instance path whose currentStatus is in the given set, using the
	 * caller's session without closing it. uniqueResult gives null when nothing matches and throws
	 * when several rows match, which is rethrown here as ChangeManagerException.
	 */
	private Change _getChangeForInstance(String instance,
			ChangeStatus[] status, Session session, String instanceName) throws ChangeManagerException {
		LOG.info("Enter _getChangeForInstance");
		Change aChange = null;
		try {
			aChange = (Change) session.createCriteria(Change.class).add(
					Restrictions.eq("instancePath", instance)).add(
					Restrictions.in("currentStatus", status)).uniqueResult();
		} catch (Exception e) {
			LOG.error(e);
			throw new ChangeManagerException(
					"Problem with loading change for instance " + instance, e);
		}
		LOG.info("Exit _getChangeForInstance");
		return aChange;
	}

	/**
	 * Supplies its own session for the lookup and closes it; any failure is rewrapped with the
	 * path in the message.
	 */
	public Change getChangeByPathAndStatus(String instance,
			ChangeStatus[] status) throws ChangeManagerException {
		LOG.info("Enter getChangeByPathAndStatus");
		Session session = HibernateUtil.currentSession();
		try {
			return _getChangeForInstance(instance, status, session,"");
		} catch(Exception e){
			LOG.error(e);
			throw new ChangeManagerException("Problem while loading the change for path"+ instance,e);
		}
		finally {
			session.close();
			LOG.info("Exit getChangeByPathAndStatus");
		}
	}

	/**
	 * Finds at most one active change per path, trying STARTED, then COMMITED, then RETURNED and
	 * keeping the first hit; e.g. a path with only a COMMITED change yields that one. Paths with
	 * none are left out, so the list can be shorter than the input. instanceNames must be at least
	 * as long as instancePaths, since both are read at the same index.
	 */
	private List<Change> _getChangeList(String[] instanceNames,String[] instancePaths,
			Session session) throws ChangeManagerException {
		LOG.info("Enter _getChangeList");
		List<Change> changeList = new ArrayList<Change>();
		for (int i = 0; i < instancePaths.length; i++) {
			try {
				Change aChange = _getChangeForInstance(instancePaths[i],
						new ChangeStatus[] { ChangeStatus.STARTED }, session, instanceNames[i]);
				if (aChange == null) {
					aChange = _getChangeForInstance(instancePaths[i],
							new ChangeStatus[] { ChangeStatus.COMMITED }, session, instanceNames[i]);
				}
				if (aChange == null) {
					aChange = _getChangeForInstance(instancePaths[i],
							new ChangeStatus[]{ ChangeStatus.RETURNED }, session, instanceNames[i]);
				}

				if (aChange != null) {
					changeList.add(aChange);
				}
			} catch (ChangeManagerException e) {
				LOG.error(e);
				throw new ChangeManagerException(e);
			}
		}
		LOG.info("Exit _getChangeList");
		return changeList;
	}

	/**
	 * Delegates with a null new-file flag, so the new changes keep whatever default Change gives
	 * them.
	 */
	public void addChangesToCR(String instances,String instanceNames, String crNum,
			String repoPath,String projectPath, User user) throws ChangeManagerException,
			ValidationException {
		LOG.info("Enter addChangesToCR");
		addChangesToCR(instances,  instanceNames, crNum,
				 repoPath, projectPath, user, null);
		LOG.info("Exit addChangesToCR");
	}
	
	/**
	 * Checks out instances into a request, e.g. paths "a/x|a/y" with names "X|Y". If no path has
	 * an active change, each non-blank path becomes a new Change linked to the request, the
	 * request moves to INPROGRESS and an ADDED_CHANGE log is added per change, all in one
	 * transaction. If either string is null nothing happens.
	 */
	public void addChangesToCR(String instancePaths,String instanceNames, String crNum,
			String repoPath,String projectPath, User user,com.pridatec.blaze.change.domain.Boolean newFile) throws ChangeManagerException,
			ValidationException {
		LOG.info("Enter addChangesToCR");
		
		if (instancePaths != null && instanceNames != null) {
			// The pipe is escaped because split takes a regular expression, where a bare pipe
			// matches the empty string and would split between every character.
			String[] instanceArray = instancePaths.split("\\|");
			String[] instanceNameArray = instanceNames.split("\\|");
			Session session = HibernateUtil.currentSession();
			if (instanceArray != null && instanceArray.length > 0) {
				try {
					session.beginTransaction();
					List<Change> changeList = _getChangeList(instanceNameArray, instanceArray, session);
					// The request is only touched when no path has a STARTED, COMMITED or RETURNED
					// change.
					if (changeList.size() == 0) {
						ChangeRequest cr = (ChangeRequest) session.load(ChangeRequest.class, crNum);
						cr.setStatus(CRStatus.INPROGRESS);
						for (int i = 0; i < instanceArray.length; i++) {
							String anInstance = instanceArray[i];
							// Blank entries, such as the middle one in "a||b", are skipped along
							// with their name.
							if (anInstance != null && anInstance.trim().length() > 0) {
								String anInstanceName = instanceNameArray[i];
								Change aChange = new Change(anInstance);
								aChange.setInstanceName(anInstanceName);
								aChange.setCreatedBy(user);
								aChange.setRepoPath(repoPath);
								aChange.setProjectPath(projectPath);
								if(newFile!=null)
								{
									aChange.setNewFile(newFile);
								}
								
								cr.addChange(aChange);
								aChange.setAssociatedCR(cr);
								
								cr.addActionLog(
												user,
												null,
																null,
																(ChangeActionName.ADDED_CHANGE.getDisplayValue()) +"-"+aChange.getInstanceName());
								session.save(cr);
							}
						}
						// A single commit writes the request, every new change and every log
						// together.
						session.getTransaction().commit();
					} else {
						// an instance already has an active change and can't be checked out again
						ValidationException validationMessage = new ValidationException();
						for (int i = 0; i < changeList.size(); i++) {
							Change aChange = changeList.get(i);
							validationMessage
									.addValidationMessage("Instance "
											+ aChange.getInstanceName()
											+ " has an active change and can not be checked out. ");
						}
						throw validationMessage;
					}

				} catch (ChangeManagerException e) {
					LOG.error(e);
					if (session.isOpen()) {
						session.getTransaction().rollback();
					}
					throw e;
				} catch (RuntimeException e) {
					LOG.error(e);
					if (session.isOpen()) {
						session.getTransaction().rollback();
					}
					throw new ChangeManagerException("Problem while adding the changes to CR :" + crNum, e);
				} finally {
					session.close();
				}
			}
		}
		LOG.info("Exit addChangesToCR");
	}

/**
 * Cancels check-out for the pipe-separated paths. If any found change fails the cancel check, a
 * ValidationException listing them is thrown and nothing is changed; otherwise every change is
 * detached from its request in one transaction.
 */
public void removeChangesFromCR(String instancePaths,String instanceNames,String crNum,
		String repoPath,String projectPath, User user) throws ChangeManagerException, ValidationException
	{
	LOG.info("Enter removeChangesFromCR");
	if (instancePaths != null && instanceNames!= null) {
		String[] instancePathsArray = instancePaths.split("\\|");
		String[] instanceNameArray = instanceNames.split("\\|");		
		Session session = HibernateUtil.currentSession();
		if (instancePathsArray != null && instancePathsArray.length > 0) {
			try {
				session.beginTransaction();
				List<Change> changeList = _getChangeList(instanceNameArray,instancePathsArray, session);
				// Validation runs its own _getChangeList lookup on the same session and its result
				// is discarded; the list found above is the one cancelled.
				_validateForCancelCheckOut(instanceNameArray,instancePathsArray, session);
				_cancelCheckout(changeList,  user, session);
			} catch (ValidationException e) {
				LOG.error(e);
				if (session.isOpen()) {
					session.getTransaction().rollback();
				}
				throw e;
			} catch (ChangeManagerException e) {
				LOG.error(e);
				if (session.isOpen()) {
					session.getTransaction().rollback();
				}
				throw e;
			} finally {
				session.close();
			}
		}
	}
	LOG.info("Exit removeChangesFromCR");
}

/**
 * Collects into one ValidationException a leading "Operation Failed:" message plus one line per
 * change that isCancelCheckoutAble rejects; when all pass, returns the changes.
 */
private List<Change> _validateForCancelCheckOut(String[] instanceNames, String[] instancePaths,
		Session session) throws ValidationException, ChangeManagerException {
	
	LOG.info("Enter _validateForCancelCheckOut");
	List<Change> changeList = _getChangeList(instanceNames, instancePaths, session);
	ValidationException validationMessages = null;
	for (int i = 0; i < changeList.size(); i++) {
		Change aChange = changeList.get(i);
		if (!aChange.isCancelCheckoutAble()) {
			if (validationMessages == null) {
				validationMessages = new ValidationException();
				validationMessages.addValidationMessage("Operation Failed:");
			}
			validationMessages.addValidationMessage("Item '"
					+ aChange.getInstanceName()
					+ "' Can Not be disassociated");
		}
	}
	if (validationMessages != null) {
		throw validationMessages;
	}
	LOG.info("Exit _validateForCancelCheckOut");
	return changeList;
}

/**
 * For each change, removes it from its request's list, logs CANCELLED_CHECKOUT with the instance
 * name and marks the request active. The single commit at the end covers all changes and ends the
 * caller's transaction.
 */
private void _cancelCheckout(List<Change> changeList, User user, Session session) throws ChangeManagerException {
	LOG.info("Enter _cancelCheckout");
	for (int i = 0; i < changeList.size(); i++) {			
		Change aChange = changeList.get(i);
		ChangeRequest aCr = aChange.getAssociatedCR();
		aCr.getChangeList().remove(aChange);
		aCr.addActionLog(user,
										null, null, (ChangeActionName.CANCELLED_CHECKOUT
														.getDisplayValue())
														+ "-" + aChange.getInstanceName());
		aCr.setIsActive(true);
		session.update(aCr);
	}
	session.getTransaction().commit();
	LOG.info("Exit _cancelCheckout");
}

	/**
	 * Submits the pipe-separated instances for approval: the active changes are found, checked
	 * with isCheckinAble, then each moves to COMMITED with a change log and a request log,
	 * committed together. A failed check rolls back and rethrows the ValidationException.
	 */
	public void submitInstanceForApproval(String instancePaths,String instanceNames, String crNum,
			String repoPath,String projectPath, User user, String comment)
			throws ChangeManagerException, ValidationException
	{
		LOG.info("Enter submitInstanceForApproval");
		if (instancePaths != null && instanceNames != null) {
			String[] instancePathsArray = instancePaths.split("\\|");
			String[] instanceNameArray = instanceNames.split("\\|");
			Session session = HibernateUtil.currentSession();

			if (instancePathsArray != null && instancePathsArray.length > 0) {
				try {
					session.beginTransaction();
					List<Change> changeList = _getChangeList(instanceNameArray,instancePathsArray,session);
					_validateForCheckin(instanceNameArray,instancePathsArray,session);
					_checkin(changeList,user,comment,session);

				} catch (ValidationException e) {
					LOG.error(e);
					if (session.isOpen()) {
						session.getTransaction().rollback();
					}
					throw e;
				} catch (ChangeManagerException e) {
					e.printStackTrace();
					if (session.isOpen()) {
						session.getTransaction().rollback();
					}
					throw e;
				} finally {
					session.close();
				}
			}
		}
		LOG.info("Exit submitInstanceForApproval");
	}

/**
 * Works like the cancel check but uses isCheckinAble and adds no leading header message.
 */
public List<Change> _validateForCheckin(String[] instanceNames,
		String[] instancePaths, Session session) throws ValidationException, ChangeManagerException {
	LOG.info("Enter _validateForCheckin");
	List<Change> changeList = _getChangeList(instanceNames,instancePaths, session);
	ValidationException validationMessages = null;
	for (int i = 0; i < changeList.size(); i++) {
		Change aChange = changeList.get(i);
		if (!aChange.isCheckinAble()) {
			if (validationMessages == null) {
				validationMessages = new ValidationException();
			}
			validationMessages.addValidationMessage("Item '"
					+ aChange.getInstanceName()
					+ "' Can not be submitted for approval");
		}
	}
	if (validationMessages != null) {
		throw validationMessages;
	}
	LOG.info("Exit _validateForCheckin");
	return changeList;
}

/**
 * The check-in log is created before the status changes because it records the current status as
 * its from-status; a STARTED change gets a STARTED to COMMITED log. One commit after the loop ends
 * the caller's transaction.
 */
public void _checkin(List<Change> changeList, User actor,
		String comment, Session session)
		throws ChangeManagerException
{
	LOG.info("Enter _checkin");
	for (int i = 0; i < changeList.size(); i++) {
		Change aChange = changeList.get(i);
		// create a change log
		_createCheckinLog(aChange, actor, comment, session);
		aChange.setCurrentStatus(ChangeStatus.COMMITED);

		ChangeRequest aCr = aChange.getAssociatedCR();
		aCr.addActionLog(actor,null, null,
						(ChangeActionName.SUBMITTED_FOR_APPROVAL
								.getDisplayValue())
								+ "-" + aChange.getInstanceName());
		session.update(aCr);
	}
	session.getTransaction().commit();
	LOG.info("Exit _checkin");
}

/**
 * Builds a ChangeLog to COMMITED holding the actor and comment, attaches it to the change and
 * saves the change in the caller's session.
 */
private void _createCheckinLog(Change aChange, User actor,
				String comment, Session session) throws ChangeManagerException {
	
	LOG.info("Enter _createCheckinLog");
	ChangeLog aLog = new ChangeLog();
	aLog.setAssociatedChange(aChange);
	aLog.setActor(actor);
	aLog.setFromStatus(aChange.getCurrentStatus());
	aLog.setToStatus(ChangeStatus.COMMITED);
	aLog.setComments(comment);	
	aChange.addChangeLog(aLog);
	session.save(aChange);
	LOG.info("Exit _createCheckinLog");
}

	/**
	 * Moves the request to a new status and sets every non-null change to changeStatus, all in one
	 * transaction.
	 */
	public void updateReqStatus(String no, CRStatus status,ChangeStatus changeStatus, User user, String comment)
			throws ChangeManagerException {
		LOG.info("Enter updateReqStatus");
		Session session = HibernateUtil.currentSession();
		ChangeRequest cr = null;
		try {
			session.beginTransaction();
			cr = getReqById(no);
			// Logged before setStatus, so the entry's from-status is the old one; its text is the
			// new status's display value, " - " and the comment.
			cr.addActionLog(user, cr.getStatus(), status,
					(status.getDisplayValue()) + " - " + comment);
			cr.setStatus(status);
			List<Change> changeList = cr.getChangeList();
			if (changeList != null && changeList.size() > 0) {
				Iterator<Change> iter = changeList.iterator();
				while (iter.hasNext()) {
					Change change = iter.next();
					if (change != null
							&& change.getCurrentStatus() != changeStatus) {
						change.setCurrentStatus(changeStatus);
					}
				}
			}
			
			session.update(cr);
			HibernateUtil.commit(session.getTransaction());
		} catch (Exception e) {
			LOG.error(e);
			HibernateUtil.rollback(session.getTransaction());
			throw new ChangeManagerException(
					"Problem while updating the CR :" + no, e);
		} finally {
			session.close();
		}
		LOG.info("Exit updateReqStatus");
	}

/**
 * Writes the version into the change's check-in log; an unknown id or a null check-in log raises
 * an exception that is rolled back and wrapped.
 */
public void updateChangeVersion(Long changeId, String version) throws ChangeManagerException {
	LOG.info("Enter updateChangeVersion");
	Session session = HibernateUtil.currentSession();
	Change change = null;
	try {
		session.beginTransaction();
		change = (Change) session.load(Change.class, changeId);
		change.getCheckinLog().setInstanceVersion(version);
		session.update(change);
		HibernateUtil.commit(session.getTransaction());
	} catch (Exception e) {
		LOG.error(e);
		HibernateUtil.rollback(session.getTransaction());
		throw new ChangeManagerException(
				"Problem while updating the Change", e);
	} finally {
		session.close();
	}
	LOG.info("Exit updateChangeVersion");
}

/**
 * Sets a change's status. REJECTED or RETURNED also log the action on the request and move the
 * request back to INPROGRESS; REJECTED further drops the change from the request's list. Any other
 * status only changes the loaded change before the commit.
 */
public void updateChangeStatus(Long changeId, ChangeStatus status,User user, String comments) throws ChangeManagerException {
	
	LOG.info("Enter updateChangeStatus");
	Session session = HibernateUtil.currentSession();
	Change change = null;
	String formattedComment = "";
	ChangeRequest cr = null;
	try {
		session.beginTransaction();
		change = (Change) session.load(Change.class, changeId);
		change.setCurrentStatus(status);

		// update change request status in case change is rejected or returned.

		if (status == ChangeStatus.REJECTED) {
			// For instance X and comment "too big", the text is the rejected display value, " -
			// X-too big".
			formattedComment =(ChangeActionName.REJECTED_CHANGE.getDisplayValue()
							+ " - " + change.getInstanceName()
							+ "-" + comments);
		} else if (status == ChangeStatus.RETURNED) {
			formattedComment = (ChangeActionName.RETURNED_CHANGE)
					.getDisplayValue()
					+ " - " + change.getInstanceName() + "-" + comments;
		}
		if (status == ChangeStatus.REJECTED
				|| status == ChangeStatus.RETURNED) {
			cr = change.getAssociatedCR();			
			cr.addActionLog(user, cr.getStatus(),CRStatus.INPROGRESS, formattedComment);
			cr.setStatus(CRStatus.INPROGRESS);
			session.update(cr);
		}
		// cr is set here, because a REJECTED status always passed through the block above.
		if(status == ChangeStatus.REJECTED){
			cr.getChangeList().remove(change);
			session.update(cr);
		}else if(status == ChangeStatus.RETURNED){
			session.update(change);
		}
		HibernateUtil.commit(session.getTransaction());
	} catch (Exception e) {
		LOG.error(e);
		HibernateUtil.rollback(session.getTransaction());
		throw new ChangeManagerException(
				"Problem while updating the Change", e);
	} finally {
		session.close();
	}
	LOG.info("Exit updateChangeStatus");
}

	/**
	 * Wraps the single status in an array; errors are logged and turned into null, so null means
	 * either no match or a failed lookup.
	 */
	public Change getChangeByPathAndStatus(String instancePath, ChangeStatus status) {
		try {
			return getChangeByPathAndStatus(instancePath, new ChangeStatus[] { status });
		} catch (ChangeManagerException e) {
			LOG.error(e);
			return null;
		}
	}
}

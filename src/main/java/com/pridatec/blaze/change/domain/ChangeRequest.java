/*
 * Holds a change request: its number, description, creator, approver, CRStatus, the Change items
 * it groups and a CRLog history. A new request starts INITIATED, with empty lists and the current
 * date. isRejectable and isApprovable combine the request's own status with each change's status
 * predicates. addChange and addCRLog set sortIndex to the list size before appending, and
 * compareTo orders requests by crNumber.
 */
package com.pridatec.blaze.change.domain;

import com.pridatec.blaze.admin.user.db.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangeRequest implements Comparable<ChangeRequest> {
	@Override
	public String toString() {
		// Prints changeList through each Change's toString, but leaves out actionLogs.
		return "ChangeRequest [approvedBy=" + approvedBy + ", changeList="
				+ changeList + ", crNumber=" + crNumber + ", createDate="
				+ createDate + ", createdBy=" + createdBy + ", description="
				+ description + ", isActive=" + isActive + ", status=" + status
				+ "]";
	}

	private List<CRLog> actionLogs;

	public List<CRLog> getActionLogs() {
		return actionLogs;
	}

	public void setActionLogs(List<CRLog> actionLogs) {
		this.actionLogs = actionLogs;
	}

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}

	private User approvedBy;
	private String description;
	private String crNumber;
	private String projectPath;
	private List<Change> changeList;
	private User createdBy;
	/**
	 * This stored flag is read and written only by getIsActive and setIsActive; isActive() ignores
	 * it and derives its answer from status.
	 */
	private boolean isActive = true;
	private CRStatus status;
	private Date createDate;

	public Date getCreateDate() {
		return createDate;
	}

	public ChangeRequest() {
		super();
		this.changeList = new ArrayList<Change>();
		this.actionLogs = new ArrayList<CRLog>();
		this.status = CRStatus.INITIATED;
		this.createDate = new Date();
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCrNumber() {
		return crNumber;
	}

	public void setCrNumber(String crNumber) {
		this.crNumber = crNumber;
	}

	// returns a copy of the change list as a raw List
	public List getNonGenericChangeList() {
		List aList = new ArrayList();
		for (int i = 0; i < getChangeList().size(); i++) {
			aList.add(getChangeList().get(i));
		}
		return aList;
	}

	public List<Change> getChangeList() {
		return changeList;
	}

	public void setChangeList(List<Change> changeList) {
		this.changeList = changeList;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public CRStatus getStatus() {
		return status;
	}

	public void setStatus(CRStatus status) {
		this.status = status;
	}

	public boolean getIsActive() {
		return isActive;
	}

	/**
	 * True only for INITIATED or RETURNED.
	 */
	public boolean isActive() {
		if (getStatus() == CRStatus.INITIATED
				|| getStatus() == CRStatus.RETURNED) {
			return true;
		}
		return false;
	}

	/**
	 * Requires an active or READYFORAPPROVAL status, and every change must be either rejectable or
	 * already rejected. For example, one RELEASED change makes it false; with no changes, the
	 * status alone decides.
	 */
	public boolean isRejectable() {
		boolean isRejectable = isActive()
				|| getStatus() == CRStatus.READYFORAPPROVAL;
		if (isRejectable) {
			for (int i = 0; i < getChangeList().size(); i++) {
				Change aChange = getChangeList().get(i);
				if (!aChange.isRejectable() && !aChange.isRejected()) {
					return false;
				}
			}
		}
		return isRejectable;
	}

	/**
	 * Needs status INITIATED, RETURNED or READYFORAPPROVAL, at least one change, and at least one
	 * change in COMMITED. For example, changes STARTED and COMMITED give true, while all STARTED
	 * give false.
	 */
	public boolean isApprovable() {
		boolean isCRApprovable = isActive()
				|| getStatus() == CRStatus.READYFORAPPROVAL
				|| getStatus() == CRStatus.RETURNED;
		if (getChangeList().size() == 0) {
			isCRApprovable = false;
		}
		if (isCRApprovable) {
			boolean isThereCommittedChange = false;
			for (int i = 0; i < getChangeList().size(); i++) {
				Change aChange = getChangeList().get(i);
				if (aChange.isApprovable()) {
					isThereCommittedChange = true;
				}
			}
			if (!isThereCommittedChange) {
				return false;
			}
		}
		return isCRApprovable;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public void addChange(Change aChange) {
		aChange.setSortIndex(getChangeList().size());
		getChangeList().add(aChange);
	}

	public User getApprovedBy() {
		return approvedBy;
	}

	public void setApprovedBy(User approvedBy) {
		this.approvedBy = approvedBy;
	}

	/**
	 * Only appends a log; the request's status field is not changed here.
	 */
	public void addActionLog(User user, CRStatus fromStatus, CRStatus toStatus,
			String comments) {
		CRLog crLog = new CRLog();
		crLog.setAssociatedChangeRequest(this);
		crLog.setActor(user);
		crLog.setComments(comments);
		crLog.setFromStatus(fromStatus);
		crLog.setToStatus(toStatus);
		addCRLog(crLog);
	}

	public void addCRLog(CRLog aLog) {
		aLog.setSortIndex(getActionLogs().size());
		getActionLogs().add(aLog);
	}

	/**
	 * this crNumber must be non-null. The comparison is lexicographic, so "CR10" sorts before
	 * "CR9".
	 */
	@Override
	public int compareTo(ChangeRequest cr) {
		return this.getCrNumber().compareTo(cr.getCrNumber());
	}

}

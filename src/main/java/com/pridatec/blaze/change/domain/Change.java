/*
 * Tracks one file instance inside a change request: its ChangeStatus and an ordered list of
 * ChangeLog transitions. Predicates such as isRejectable and isCheckinAble read only
 * currentStatus, and ChangeRequest combines them across its changes. addApprovedLog and
 * addReturnedLog append a log that records the current status as the from-status, but they leave
 * currentStatus unchanged, so the caller must update it. instancePath is split on commas once,
 * cached, and the path getters pick parts based on how many parts there are.
 */
package com.pridatec.blaze.change.domain;

import com.pridatec.blaze.admin.user.db.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Change {
	/**
	 * Filled on the first call to isInstanceStoredSeparately and reused after that;
	 * setInstancePath does not refill it.
	 */
	String[] instancePathParts;
	@Override
	public String toString() {
		return "Change [changeLogs=" + changeLogs + ", createdBy=" + createdBy
				+ ", createdDate=" + createdDate + ", currentStatus="
				+ currentStatus + ", id=" + id + ", instanceName="
				+ instanceName + ", instancePath=" + instancePath
				+ ", projectPath=" + projectPath + ", repoPath=" + repoPath
				+ "]";
	}

	private int sortIndex;
	private User createdBy = null;
	private Date createdDate = null;
	private String repoPath = null;

	public String getRepoPath() {
		return repoPath;
	}

	public void setRepoPath(String repoPath) {
		this.repoPath = repoPath;
	}

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}

	private String projectPath = null;
	private String checkinComments = null;
	private Long id;
	private ChangeRequest associatedCR;
	private String instanceName;
	private String instancePath;
	private ChangeStatus currentStatus;
	/**
	 * Resolves to this package's Boolean enum, not java.lang.Boolean, because same-package types
	 * shadow java.lang.
	 */
	private Boolean newFile;

	public Change() {
		super();
		this.createdDate = new Date();
	}

	public String getCheckinComments() {
		return checkinComments;
	}

	public void setCheckinComments(String checkinComments) {
		this.checkinComments = checkinComments;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public ChangeRequest getAssociatedCR() {
		return associatedCR;
	}

	public void setAssociatedCR(ChangeRequest associatedCR) {
		this.associatedCR = associatedCR;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getInstancePath() {
		return instancePath;
	}

	public void setInstancePath(String instancePath) {
		this.instancePath = instancePath;
	}

	public ChangeStatus getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(ChangeStatus currentStatus) {
		this.currentStatus = currentStatus;
	}

	private List<ChangeLog> changeLogs = new ArrayList<ChangeLog>();

	public List<ChangeLog> getChangeLogs() {
		return changeLogs;
	}

	public void setChangeLogs(List<ChangeLog> changeLogs) {
		this.changeLogs = changeLogs;
	}

	/**
	 * The given instance string becomes both the name and the path, so isInstanceStoredSeparately
	 * is true only if it has four comma parts.
	 */
	public Change(String instance) {
		this();
		this.currentStatus = ChangeStatus.STARTED;
		this.instanceName = instance;
		this.instancePath = instance;
		this.newFile = Boolean.FALSE;
	}

	public boolean isRejected() {
		if (getCurrentStatus() == ChangeStatus.REJECTED) {
			return true;
		}
		return false;
	}

	// whether a change can be rejected.
	public boolean isRejectable() {
		if (getCurrentStatus() == ChangeStatus.COMMITED
				|| getCurrentStatus() == ChangeStatus.STARTED
				|| getCurrentStatus() == ChangeStatus.RETURNED) {
			return true;
		}
		return false;
	}

	public boolean isApprovable() {
		if (getCurrentStatus() == ChangeStatus.COMMITED) {
			return true;
		}
		return false;
	}

	public boolean isCancelCheckoutAble() {
		if ((getCurrentStatus() == ChangeStatus.STARTED)
				|| (getCurrentStatus() == ChangeStatus.RETURNED)) {
			return true;
		}
		return false;
	}

	public boolean isCheckinAble() {
		if ((getCurrentStatus() == ChangeStatus.STARTED)
				|| (getCurrentStatus() == ChangeStatus.RETURNED)) {
			return true;
		}
		return false;
	}

	/**
	 * Scans from the newest log backwards, so the latest move into COMMITED wins. For example,
	 * with logs STARTED→COMMITED, COMMITED→RETURNED, RETURNED→COMMITED it returns the third one,
	 * and it returns null if no log reaches COMMITED.
	 */
	public ChangeLog getCheckinLog() {
		int i = getChangeLogs().size() - 1;
		for (; i >= 0; i--) {
			ChangeLog aLog = getChangeLogs().get(i);
			if (aLog.getToStatus() == ChangeStatus.COMMITED) {
				return aLog;
			}
		}
		return null;
	}

	public void addApprovedLog(User user) {
		ChangeLog aLog = new ChangeLog();
		aLog.setAssociatedChange(this);
		aLog.setActor(user);
		aLog.setFromStatus(getCurrentStatus());
		aLog.setToStatus(ChangeStatus.RELEASED);
		addChangeLog(aLog);
	}

	public void addReturnedLog(User user, String comments) {
		ChangeLog aLog = new ChangeLog();
		aLog.setAssociatedChange(this);
		aLog.setActor(user);
		aLog.setFromStatus(getCurrentStatus());
		aLog.setComments(comments);
		aLog.setToStatus(ChangeStatus.RETURNED);
		addChangeLog(aLog);
	}

	/**
	 * sortIndex is the list size before the add, so the first log gets 0 and the second gets 1.
	 */
	public void addChangeLog(ChangeLog aLog) {
		aLog.setSortIndex(getChangeLogs().size());
		getChangeLogs().add(aLog);
	}

	public Boolean getNewFile() {
		return newFile;
	}

	public void setNewFile(Boolean newFile) {
		this.newFile = newFile;
	}

	
	// the instance path is comma separated; four parts mean the instance is stored separately
	public boolean isInstanceStoredSeparately() {
		if (instancePath == null) {
			return false;
		}
		if (instancePathParts == null) {
			instancePathParts = instancePath.split(",");
		}
		if (instancePathParts.length == 4) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * instancePath must be non-null here; otherwise instancePathParts stays null and indexing it
	 * throws. With four parts the parent is the second part; otherwise it is the first.
	 */
	public String getParentInstancePath() {
		if (isInstanceStoredSeparately()) {
			return instancePathParts[1];
		} else {
			return instancePathParts[0];
		}
	}

	
	/**
	 * Returns null both when instancePath is null and when there are not exactly four parts.
	 */
	public String getInstanceStoragePath() {
		if (isInstanceStoredSeparately()) {
			return instancePathParts[0];
		} else {
			return null;
		}
	}
}

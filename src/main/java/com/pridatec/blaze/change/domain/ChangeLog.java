/*
 * Plain get/set bean for one log entry: actor, date, from and to status, comments, repository
 * version, and a link back to its Change.
 */
package com.pridatec.blaze.change.domain;

import com.pridatec.blaze.admin.user.db.User;

import java.util.Date;

/**
 * One status transition of a Change, ordered by sortIndex within that change's logs. The check-in
 * log also carries the repository version the approval produced.
 */
public class ChangeLog {

	@Override
	public String toString() {
		// Leaves out associatedChange, so printing a log does not also print its Change; actor
		// prints with User's default Object text, since User has no toString of its own.
		return "ChangeLog [id=" + id + ", actionDate=" + actionDate + ", actor="
				+ actor + ", comments=" + comments + ", fromStatus="
				+ fromStatus + ", sortIndex=" + sortIndex + ", toStatus="
				+ toStatus + ", instanceVersion=" + instanceVersion + "]";
	}

	private Long id;
	private User actor;
	/**
	 * Set to the construction time, so a log that never calls setActionDate is dated when it was
	 * created.
	 */
	private Date actionDate = new Date();
	private ChangeStatus fromStatus;
	private ChangeStatus toStatus;
	/**
	 * Being an int, it stays 0 until set, the same as the first log's index.
	 */
	private int sortIndex;
	private String comments;
	private String instanceVersion;
	/**
	 * The owning Change, so the Change can be reached from a single log.
	 */
	private Change associatedChange;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public User getActor() {
		return actor;
	}

	public void setActor(User actor) {
		this.actor = actor;
	}

	public Date getActionDate() {
		return actionDate;
	}

	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
	}

	public ChangeStatus getFromStatus() {
		return fromStatus;
	}

	public void setFromStatus(ChangeStatus fromStatus) {
		this.fromStatus = fromStatus;
	}

	public ChangeStatus getToStatus() {
		return toStatus;
	}

	public void setToStatus(ChangeStatus toStatus) {
		this.toStatus = toStatus;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	/**
	 * Change.addChangeLog sets this to the list size before appending, so the first log gets 0.
	 */
	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getInstanceVersion() {
		return instanceVersion;
	}

	public void setInstanceVersion(String instanceVersion) {
		this.instanceVersion = instanceVersion;
	}

	public Change getAssociatedChange() {
		return associatedChange;
	}

	public void setAssociatedChange(Change associatedChange) {
		this.associatedChange = associatedChange;
	}
}

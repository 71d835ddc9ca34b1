/*
 * Records one status transition of a change request: who acted, from which CRStatus to which,
 * when, with what comments, and its position in the request's log list. ChangeRequest.addActionLog
 * builds one of these and links it back to the request. addCRLog then sets sortIndex to the
 * current list size before appending, so the logs are numbered 0, 1, 2 in insertion order.
 */
package com.pridatec.blaze.change.domain;

import com.pridatec.blaze.admin.user.db.User;

import java.util.Date;

public class CRLog {
	
	@Override
	public String toString() {
		// associatedCR is left out, so printing a log does not also print the whole request and
		// its change list.
		return "CRLog [id=" + id + ", actionDate=" + actionDate + ", actor="
				+ actor + ", comments=" + comments + ", fromStatus="
				+ fromStatus + ", sortIndex=" + sortIndex + ", toStatus="
				+ toStatus + "]";
	}

	private User actor;
	public User getActor() {
		return actor;
	}

	public void setActor(User actor) {
		this.actor = actor;
	}

	public CRStatus getFromStatus() {
		return fromStatus;
	}

	public void setFromStatus(CRStatus fromStatus) {
		this.fromStatus = fromStatus;
	}

	public CRStatus getToStatus() {
		return toStatus;
	}

	public void setToStatus(CRStatus toStatus) {
		this.toStatus = toStatus;
	}

    /**
     * Defaults to the moment the log object is constructed; setActionDate can overwrite it, for
     * example when the value is loaded from storage.
     */
    private Date actionDate=new Date();
	private CRStatus fromStatus;
	private CRStatus toStatus;
	private int sortIndex;
	private String comments;
	private ChangeRequest associatedCR; 

	public ChangeRequest getAssociatedCR() {
		return associatedCR;
	}

	public void setAssociatedCR(ChangeRequest associatedCR) {
		this.associatedCR = associatedCR;
	}

	public Date getActionDate() {
		return actionDate;
	}

	public void setActionDate(Date actionDate) {
		this.actionDate = actionDate;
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
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	private Long id;

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * This getter and its setter are aliases that read and write the same associatedCR field as
	 * getAssociatedCR and setAssociatedCR.
	 */
	public ChangeRequest getAssociatedChangeRequest() {
		return associatedCR;
	}

	public void setAssociatedChangeRequest(ChangeRequest associatedChangeRequest) {
		this.associatedCR = associatedChangeRequest;
	}
	
}
